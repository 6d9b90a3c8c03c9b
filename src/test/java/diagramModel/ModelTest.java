/*
 * Checks the diagram model built from one inspectable game adapter, made once for the whole class.
 * It covers which game classes become class vertices and how they relate, lookups by type,
 * inheritance lines, UML member strings and which operations count as invokable. It also covers
 * object vertices for the running game's live objects. The model is rebuilt from the same adapter
 * before each test, and the recorder set as the Inspector's listener is dropped after the last
 * test.
 */
package diagramModel;

import static org.junit.Assert.*;

import aliens.actor.Actor;
import aliens.character.*;
import aliens.game.AlienBreedGame;
import aliens.game.AnimationCache;
import aliens.game.GameTestSupport;
import aliens.item.Bullet;
import aliens.item.Key;

import inspect.InspectableGameAdapter;
import inspect.Inspector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ModelTest {

    /**
     * Shared by all tests. newAdapter returns once the model build the adapter started has
     * replaced the model's vertex collection, or after 200 waits of 50 ms, about ten seconds.
     */
    private static InspectableGameAdapter adapter;
    private final Model model = Model.getInstance();

    @BeforeClass
    public static void createGame() throws Exception {
        adapter = GameTestSupport.newAdapter(new GameTestSupport.Recorder());
    }

    @AfterClass
    public static void dropListener() {
        Inspector.getInstance().setInspectActionListener(null);
    }

    @Before
    public void construct() {
        model.constructModel(adapter);
    }

    /**
     * Collects simple names into a sorted set, so order and repeats are ignored when comparing
     * against the expected sets.
     */
    private static Set<String> names(Collection<? extends ContentVertex> vertices) {
        Set<String> names = new TreeSet<>();
        vertices.forEach(v -> names.add(v.getSimpleName()));
        return names;
    }

    /**
     * Casts the lookup result to ClassVertex; a class outside the model gives null.
     */
    private static ClassVertex vertex(Class<?> type) {
        return (ClassVertex) Model.findVertexByType(type);
    }

    /**
     * Searches attributes first, then operations, by reflected member name and returns the first
     * match. An absent name throws NoSuchElementException from get, and an overloaded name yields
     * whichever member comes first.
     */
    private static Member member(Class<?> type, String name) {
        List<Member> members = new ArrayList<>(vertex(type).getAttributes());
        members.addAll(vertex(type).getOperations());
        return members.stream().filter(m -> m.getMember().getName().equals(name)).findFirst().get();
    }

    @Test
    public void theModelHoldsTheDiagramClassesOfTheGameAndTheirRelations() {
        // The expected set is exact, so any extra or missing game class fails the test.
        assertEquals(new TreeSet<>(List.of("Actor", "Alien", "AlienBreedGame", "Ammo", "Bullet", "Computer",
                "Door", "Enemy", "Energy", "Engine", "FDoor", "Fan", "Generator", "HDoor", "Item", "Key", "Lift",
                "MotherAlien", "Player", "SmartAlien", "StupidAlien", "VDoor")), names(model.getVertices()));
        assertEquals("interface", vertex(Enemy.class).getUMLStereotype());
        assertEquals("abstract", vertex(Actor.class).getUMLStereotype());

        // Each edge becomes "From RELATION To", so the relations can be checked as plain strings.
        List<String> edges = new ArrayList<>();
        for (Edge e : model.getEdges()) {
            edges.add(e.getVertexFrom().getSimpleName() + " " + e.getRelationType() + " " + e.getVertexTo().getSimpleName());
        }
        assertTrue(edges.containsAll(List.of("Player GENERALIZATION Actor", "Alien REALIZATION Enemy",
                "Actor ASSOCIATION AlienBreedGame", "AlienBreedGame ASSOCIATION Player",
                "Enemy DEPENDENCY Actor", "AlienBreedGame DEPENDENCY Item")));
        // a field and a parameter of the same type give one edge
        assertFalse(edges.contains("Actor DEPENDENCY AlienBreedGame"));
        // No two edges share the same endpoints and relation type.
        assertEquals(new HashSet<>(edges).size(), edges.size());
    }

    @Test
    public void lookupsAndTheInheritanceLineStopAtTheModelsEdge() {
        assertSame(Player.class, Model.findVertexByType(Player.class).getType());
        // A class outside the model and a null type both give null rather than throwing.
        assertNull(Model.findVertexByType(AnimationCache.class));
        assertNull(Model.findVertexByType(null));
        assertSame(vertex(Alien.class), Model.getSuperClassVertex(vertex(SmartAlien.class)));
        // The superclass lookup gives null for Actor, for AlienBreedGame and for the interface
        // Enemy, none of which has a superclass vertex.
        assertNull(Model.getSuperClassVertex(vertex(Actor.class)));
        assertNull(Model.getSuperClassVertex(vertex(AlienBreedGame.class)));
        assertNull(Model.getSuperClassVertex(vertex(Enemy.class)));

        // From Alien the line reaches up to Actor, across to the interface Enemy and down to its
        // three subclasses. From Enemy it reaches the implementer and its subclasses, but not
        // Actor, even though Enemy depends on Actor.
        assertEquals(Set.of("Alien", "Actor", "Enemy", "SmartAlien", "StupidAlien", "MotherAlien"),
                names(Model.getInheritanceLineVertices(vertex(Alien.class))));
        assertEquals(Set.of("Enemy", "Alien", "SmartAlien", "StupidAlien", "MotherAlien"),
                names(Model.getInheritanceLineVertices(vertex(Enemy.class))));
    }

    @Test
    public void umlStringsAndInvokability() throws Exception {
        // The prefix marks visibility: - for private, # for protected, + for public. Static
        // members carry {static} right after the sign, parameters appear as name: type, and the
        // return type follows the last colon.
        assertEquals("- score: int", member(AlienBreedGame.class, "score").getUMLStringRepresentation());
        assertEquals("#{static} damage: int", member(Bullet.class, "damage").getUMLStringRepresentation());
        assertEquals("+ setEnergy(energy: int): void", member(Player.class, "setEnergy").getUMLStringRepresentation());
        assertEquals("# getPX(): int", member(AlienBreedGame.class, "getPX").getUMLStringRepresentation());

        // setEnergy and setMap must count as invokable from the diagram; addActor and blocked must
        // not.
        assertTrue(((Operation) member(Player.class, "setEnergy")).isInvokable());
        assertTrue(((Operation) member(AlienBreedGame.class, "setMap")).isInvokable());
        assertFalse(((Operation) member(AlienBreedGame.class, "addActor")).isInvokable());
        assertFalse(((Operation) member(AlienBreedGame.class, "blocked")).isInvokable());
        // without Parameter objects the reflected types decide
        assertTrue(new Operation(Player.class.getMethod("setEnergy", int.class), null).isInvokable());
        assertFalse(new Operation(AlienBreedGame.class.getMethod("addActor", Actor.class), null).isInvokable());
    }

    @Test
    public void objectVerticesAreTheRunningGamesObjects() throws Exception {
        // Object vertices need live objects, so the game is opened, which runs init, and the model
        // is rebuilt afterwards. The container is destroyed in finally even when an assertion
        // fails.
        GameTestSupport.TestContainer container = GameTestSupport.open(adapter);
        try {
            model.constructModel(adapter);
            Set<Object> keys = new HashSet<>();
            // Every Key vertex must wrap one of the game's Key actors and carry an image;
            // comparing them as sets ignores order.
            for (ObjectVertex v : model.getObjectVertices(vertex(Key.class))) {
                keys.add(v.getTargetObject());
                assertNotNull(v.getImage());
            }
            assertEquals(new HashSet<>(GameTestSupport.actorsOf(adapter, Key.class)), keys);
            // The vertices under Actor must number exactly one more than the game's actor list.
            assertEquals(adapter.getActors().size() + 1, model.getObjectVertices(vertex(Actor.class)).size());

            // Exactly one object vertex stands for the game class, and it is the adapter itself.
            Collection<ObjectVertex> games = model.getObjectVertices(vertex(AlienBreedGame.class));
            assertEquals(1, games.size());
            ObjectVertex game = games.iterator().next();
            assertSame(adapter, game.getTargetObject());
            assertEquals("instance", game.getUMLStereotype());
            // the members of the game class the adapter extends
            assertSame(InspectableGameAdapter.class, game.getType());
            assertTrue(game.getAttributes().stream().anyMatch(a -> a.getName().equals("score")));
            // A null class vertex gives an empty collection, not an exception.
            assertTrue(model.getObjectVertices((ContentVertex) null).isEmpty());
        } finally {
            container.destroy();
        }
    }

    @Test
    public void anObjectVertexNeedsATarget() {
        // Building an object vertex with no target throws, and the message is the class's fully
        // qualified name.
        ObjectVertex.ObjectVertexException e = assertThrows(ObjectVertex.ObjectVertexException.class,
                () -> new ObjectVertex(null, Player.class, null));
        assertEquals(Player.class.getName(), e.getMessage());
    }
}
