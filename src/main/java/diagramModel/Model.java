/*
 * Builds and holds the class diagram of a game as one shared instance. It scans the class path for
 * the classes under the game's root package and makes a vertex for each InDiagram class and,
 * transitively, for its superclasses and interfaces among those classes. It then derives edges in
 * three passes: inheritance, field types, and constructor and method signatures. The vertex map
 * and edge list are assigned only at the end of constructModel, and the static finders read them
 * through the instance. Parsed source for each class is cached and handed to the class and object
 * vertices it creates.
 */
package diagramModel;

import annotations.InDiagram;

import com.thoughtworks.qdox.JavaProjectBuilder;
import com.thoughtworks.qdox.model.JavaClass;

import inspect.InspectableGame;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * The class diagram of a game: a vertex for each of the game's classes annotated with InDiagram and
 * for their superclasses and interfaces among the game's classes, and the relations between them.
 */
public class Model {

    /**
     * Created eagerly; the static finders below read the fields of this one object.
     */
    private static final Model instance = new Model();

    /**
     * Set by constructModel and read by getObjectVertices, which finds no objects while it is
     * null.
     */
    private InspectableGame game;
    /** Replaced whole by constructModel, so readers on other threads see a complete model. */
    private volatile Map<Class, ContentVertex> vertices = Collections.emptyMap();
    private volatile List<Edge> edges = Collections.emptyList();

    /**
     * One builder collects every source parsed so far; only the synchronized getJavaClass adds to
     * it.
     */
    private final JavaProjectBuilder builder = new JavaProjectBuilder().setEncoding("UTF-8");
    /**
     * Null results are cached too, so a class without usable source is looked up only once.
     */
    private final Map<Class, JavaClass> javaClasses = new HashMap<Class, JavaClass>();

    private Model() {
    }

    public static Model getInstance() {
        return instance;
    }

    /**
     * Builds the model anew from the classes of the game's packages found on the class path.
     */
    public void constructModel(InspectableGame game) {
        this.game = game;
        // The set is sorted by name, so vertices are inserted into the linked map, and edges are
        // made, in a stable order from run to run.
        Set<Class<?>> gameClasses = findGameClasses(game);
        Map<Class, ContentVertex> map = new LinkedHashMap<Class, ContentVertex>();
        for (Class<?> c : gameClasses) {
            // Only annotated classes start a vertex; addVertex then pulls in their supertypes that
            // belong to the game.
            if (c.isAnnotationPresent(InDiagram.class))
                addVertex(c, gameClasses, map);
        }
        List<Edge> list = new ArrayList<Edge>();
        for (ContentVertex v : map.values()) {
            Class<?> type = v.getType();
            // map.get of null (the superclass of an interface or of Object) or of a type outside
            // the model gives null, which link ignores.
            link(list, v, map.get(type.getSuperclass()), Relation.GENERALIZATION);
            for (Class<?> i : type.getInterfaces())
                link(list, v, map.get(i), type.isInterface() ? Relation.GENERALIZATION : Relation.REALIZATION);
        }
        for (ContentVertex v : map.values()) {
            for (Field f : v.getType().getDeclaredFields()) {
                // Synthetic fields, such as an inner class's hidden reference to its outer
                // instance, would add edges that the source does not show.
                if (!f.isSynthetic())
                    linkTypes(list, v, f.getGenericType(), map, Relation.ASSOCIATION);
            }
        }
        // This pass runs after the field pass, so a type that is already associated through a
        // field gets no extra dependency edge.
        for (ContentVertex v : map.values()) {
            List<Executable> executables = new ArrayList<Executable>(Arrays.asList(v.getType().getDeclaredConstructors()));
            executables.addAll(Arrays.asList(v.getType().getDeclaredMethods()));
            for (Executable e : executables) {
                // Bridge methods and other synthetic executables are skipped so that only declared
                // signatures create dependencies.
                if (e.isSynthetic())
                    continue;
                for (Type t : e.getGenericParameterTypes())
                    linkTypes(list, v, t, map, Relation.DEPENDENCY);
                if (e instanceof Method)
                    linkTypes(list, v, ((Method) e).getGenericReturnType(), map, Relation.DEPENDENCY);
            }
        }
        // Both are assigned only once they are fully built, so no reader sees a half-filled map or
        // list.
        vertices = map;
        edges = list;
    }

    private void addVertex(Class<?> c, Set<Class<?>> gameClasses, Map<Class, ContentVertex> map) {
        // Recursion stops at null, at types outside the game's classes and at types already added,
        // so an interface shared by several classes gets one vertex.
        if (c == null || !gameClasses.contains(c) || map.containsKey(c))
            return;
        // The vertex is put before recursing, so a supertype reached again along another path is
        // found in the map.
        map.put(c, new ClassVertex(c, getJavaClass(c)));
        addVertex(c.getSuperclass(), gameClasses, map);
        for (Class<?> i : c.getInterfaces())
            addVertex(i, gameClasses, map);
    }

    /** An edge for each vertex type named in the type (array components and type arguments too). */
    private static void linkTypes(List<Edge> list, ContentVertex from, Type type, Map<Class, ContentVertex> map, Relation relation) {
        // For a field of type List<Ammo[]>, the parameterized branch tries List and then Ammo[],
        // which unwraps to Ammo; only types that have a vertex yield an edge. Type variables match
        // no branch and add nothing.
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            if (c.isArray())
                linkTypes(list, from, c.getComponentType(), map, relation);
            else
                link(list, from, map.get(c), relation);
        } else if (type instanceof GenericArrayType) {
            linkTypes(list, from, ((GenericArrayType) type).getGenericComponentType(), map, relation);
        } else if (type instanceof ParameterizedType) {
            linkTypes(list, from, ((ParameterizedType) type).getRawType(), map, relation);
            for (Type t : ((ParameterizedType) type).getActualTypeArguments())
                linkTypes(list, from, t, map, relation);
        } else if (type instanceof WildcardType) {
            // Only upper bounds are followed: "? extends Ammo" links to Ammo, while "? super Ammo"
            // contributes only its upper bound Object.
            for (Type t : ((WildcardType) type).getUpperBounds())
                linkTypes(list, from, t, map, relation);
        }
    }

    /**
     * Adds one edge of a relation between two different vertices; a dependency only where the
     * pair has no other edge.
     */
    private static void link(List<Edge> list, ContentVertex from, ContentVertex to, Relation relation) {
        // Self-references and types without a vertex never produce an edge.
        if (to == null || to == from)
            return;
        // A linear scan over the edges made so far. An edge of the same relation and direction
        // blocks a duplicate, and any edge in that direction blocks a dependency. For example, A
        // with a field of type B and a method taking B gets one association and no dependency.
        for (Edge e : list) {
            if (e.getVertexFrom() == from && e.getVertexTo() == to
                    && (e.getRelationType() == relation || relation == Relation.DEPENDENCY))
                return;
        }
        list.add(new Edge(from, to, relation));
    }

    /**
     * The classes under the root package of the game: of the first class in the game object's
     * class hierarchy annotated with InDiagram (the game a wrapper extends), else of its own class.
     */
    private static Set<Class<?>> findGameClasses(InspectableGame game) {
        Class<?> gameClass = game.getClass();
        // Walking up from the runtime class lets a subclass that wraps the game resolve to the
        // annotated game class; if no class is annotated, the object's own class is kept.
        for (Class<?> c = gameClass; c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(InDiagram.class)) {
                gameClass = c;
                break;
            }
        }
        String root = gameClass.getPackageName();
        // Only the first package segment is kept, so a game in games.pong.model scans everything
        // under games.
        if (root.contains("."))
            root = root.substring(0, root.indexOf('.'));
        String path = root.replace('.', '/');
        ClassLoader loader = gameClass.getClassLoader();
        Set<Class<?>> classes = new TreeSet<Class<?>>(Comparator.comparing(Class::getName));
        try {
            // One URL is returned per class path entry that holds the root directory, so classes
            // spread over several jars or folders are all found.
            for (URL url : Collections.list(loader.getResources(path))) {
                List<String> names = new ArrayList<String>();
                if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // Without caching the connection returns its own JarFile, which the try block
                    // can close without affecting other users of the same jar.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries()))
                            if (entry.getName().startsWith(path + "/"))
                                names.add(entry.getName());
                    }
                } else if ("file".equals(url.getProtocol())) {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        // Each walked path, directories and the root itself included, becomes a
                        // jar-style name such as games/pong/Ball.class; the .class filter below
                        // drops the rest.
                        files.forEach(p -> names.add(path + "/" + dir.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                }
                for (String name : names) {
                    if (name.endsWith(".class")) {
                        try {
                            // Removing the six characters of ".class" and replacing slashes gives
                            // a binary name such as games.pong.Ball$Shot. Loading without
                            // initialization keeps static initializers from running during the
                            // scan.
                            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                        } catch (ClassNotFoundException | LinkageError ex) {
                            // a class that cannot be loaded stays out of the diagram
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any I/O or URI failure ends the scan, and the classes gathered up to then are
            // returned.
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }
        return classes;
    }

    /**
     * The qdox model of a class from its .java source on the class path, or null without one.
     */
    synchronized JavaClass getJavaClass(Class<?> type) {
        // Arrays and primitives have no source file of their own.
        if (type == null || type.isArray() || type.isPrimitive())
            return null;
        if (!javaClasses.containsKey(type)) {
            JavaClass found = null;
            Class<?> top = type;
            // A nested class is declared in its outermost class's file, so the resource is looked
            // up under that name.
            while (top.getEnclosingClass() != null)
                top = top.getEnclosingClass();
            // The leading slash makes the path absolute, so games.pong.Ball$Shot is read from
            // games/pong/Ball.java.
            URL source = top.getResource("/" + top.getName().replace('.', '/') + ".java");
            if (source != null) {
                try {
                    found = find(builder.addSource(source).getClasses(), type.getName());
                } catch (Exception ex) {
                    Logger.getLogger(Model.class.getName()).log(Level.WARNING, null, ex);
                }
            }
            // Stored even when null, so a missing or unparsable source is not tried again.
            javaClasses.put(type, found);
        }
        return javaClasses.get(type);
    }

    private static JavaClass find(List<JavaClass> classes, String binaryName) {
        for (JavaClass c : classes) {
            // The search goes depth first through nested classes and compares binary names, so
            // Outer$Inner is found inside Outer.
            JavaClass found = binaryName.equals(c.getBinaryName()) ? c : find(c.getNestedClasses(), binaryName);
            if (found != null)
                return found;
        }
        return null;
    }

    public Collection<ContentVertex> getVertices() {
        // A view of the map current at the time of the call; after a rebuild it keeps showing the
        // old model.
        return vertices.values();
    }

    public Collection<Edge> getEdges() {
        // The list itself, not a copy.
        return edges;
    }

    public Collection<ObjectVertex> getObjectVertices(ContentVertex vertex) {
        return vertex == null ? new ArrayList<ObjectVertex>() : getObjectVertices(vertex.getType());
    }

    /**
     * A vertex for each live object of the type in the game. Its members are those of the
     * object's nearest class in the model, so a subclass outside the model (a game wrapper) still
     * shows the members of the game class it extends.
     */
    public Collection<ObjectVertex> getObjectVertices(Class type) {
        List<ObjectVertex> objectVertices = new ArrayList<ObjectVertex>();
        if (game == null || type == null)
            return objectVertices;
        for (Object object : game.getObjectsOfType(type)) {
            Class<?> modelType = object.getClass();
            // The loop stops at the nearest class with a vertex, so a wrapper PongBall extending
            // Ball resolves to Ball. When no class in the chain has a vertex, the walk ends at
            // Object and the next check falls back to the runtime class.
            while (modelType.getSuperclass() != null && findVertexByType(modelType) == null)
                modelType = modelType.getSuperclass();
            if (findVertexByType(modelType) == null)
                modelType = object.getClass();
            try {
                // A failure for one object is logged and that object is left out; the remaining
                // objects are still returned.
                objectVertices.add(new ObjectVertex(object, modelType, getJavaClass(modelType), game.getObjectImage(object)));
            } catch (ObjectVertex.ObjectVertexException ex) {
                Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return objectVertices;
    }

    public boolean isAnnotatedWith(ContentVertex vertex, Class<? extends Annotation> annotation) {
        return vertex != null && isAnnotatedWith(vertex.getType(), annotation);
    }

    public boolean isAnnotatedWith(Class type, Class<? extends Annotation> annotation) {
        return type != null && type.isAnnotationPresent(annotation);
    }

    /** The vertex of exactly this type, or null for a type outside the model. */
    public static ContentVertex findVertexByType(Class type) {
        // An exact lookup: a subclass without its own vertex gets null, even when its superclass
        // has one.
        return type == null ? null : instance.vertices.get(type);
    }

    public static ContentVertex getSuperClassVertex(ContentVertex vertex) {
        return vertex == null ? null : findVertexByType(vertex.getType().getSuperclass());
    }

    /**
     * The vertex, its ancestors and its descendants along generalization and realization edges.
     */
    public static Collection<ContentVertex> getInheritanceLineVertices(ContentVertex vertex) {
        Set<ContentVertex> line = new LinkedHashSet<ContentVertex>();
        if (vertex != null) {
            line.add(vertex);
            // Ancestors and descendants are collected in separate walks, so siblings, which share
            // an ancestor but descend from neither, stay out.
            collectInheritanceLine(vertex, true, line);
            collectInheritanceLine(vertex, false, line);
        }
        return line;
    }

    private static void collectInheritanceLine(ContentVertex vertex, boolean up, Set<ContentVertex> line) {
        for (Edge e : instance.edges) {
            if (e.getRelationType() != Relation.GENERALIZATION && e.getRelationType() != Relation.REALIZATION)
                continue;
            ContentVertex next = up ? (e.getVertexFrom() == vertex ? e.getVertexTo() : null)
                    : (e.getVertexTo() == vertex ? e.getVertexFrom() : null);
            // Set.add returns false for a vertex seen before, so each vertex is expanded only once
            // even where paths meet.
            if (next != null && line.add(next))
                collectInheritanceLine(next, up, line);
        }
    }

    public static Collection<Edge> findEdgesBySource(ContentVertex vertex, Relation relation) {
        List<Edge> found = new ArrayList<Edge>();
        for (Edge e : instance.edges) {
            // Matching is by identity and by exact relation.
            if (e.getVertexFrom() == vertex && e.getRelationType() == relation)
                found.add(e);
        }
        return found;
    }
}
