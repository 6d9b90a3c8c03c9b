package diagramModel;

import annotations.Inspectable;
import annotations.Instanceable;

import com.thoughtworks.qdox.model.JavaAnnotatedElement;
import com.thoughtworks.qdox.model.JavaClass;
import com.thoughtworks.qdox.model.JavaExecutable;
import com.thoughtworks.qdox.model.JavaParameter;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A class of the game in the diagram with its attributes, operations and constructors. The
 * members are read by reflection from the type given to the constructor and their tooltips from
 * the Javadoc of the class's source.
 */
public class ClassVertex extends ContentVertex {

    private JavaClass javaClass;
    private boolean javaClassSought;
    private List<Attribute> attributes;
    private List<Operation> operations;
    private List<Constructor> constructors;

    public ClassVertex(Class type, JavaClass javaClass) {
        super(type);
        this.javaClass = javaClass;
        javaClassSought = javaClass != null;
        if (type.isInterface()) {
            setUMLStereotype("interface");
        } else if (type.isEnum()) {
            setUMLStereotype("enumeration");
        } else if (java.lang.reflect.Modifier.isAbstract(type.getModifiers()) && !type.isArray() && !type.isPrimitive()) {
            setUMLStereotype("abstract");
        }
    }

    /**
     * The qdox model of the class's source; when none was given it is looked up once.
     */
    private JavaClass getJavaClass() {
        if (!javaClassSought) {
            javaClassSought = true;
            javaClass = Model.getInstance().getJavaClass(super.getType());
        }
        return javaClass;
    }

    @Override
    public String getTooltip() {
        return tooltip(getJavaClass());
    }

    public boolean isInspectable() {
        return getType().isAnnotationPresent(Inspectable.class);
    }

    public boolean isInstanceable() {
        return getType().isAnnotationPresent(Instanceable.class);
    }

    /** The declared fields, each call a new list. */
    public List<Attribute> getAttributes() {
        readMembers();
        return new ArrayList<Attribute>(attributes);
    }

    public List<Attribute> getStaticAttributes() {
        List<Attribute> statics = new ArrayList<Attribute>();
        for (Attribute a : getAttributes()) {
            if (a.getModifiers().contains(Modifier.STATIC))
                statics.add(a);
        }
        return statics;
    }

    /** The declared methods, each call a new list. */
    public List<Operation> getOperations() {
        readMembers();
        return new ArrayList<Operation>(operations);
    }

    public List<Operation> getStaticOperations() {
        List<Operation> statics = new ArrayList<Operation>();
        for (Operation o : getOperations()) {
            if (o.getModifiers().contains(Modifier.STATIC))
                statics.add(o);
        }
        return statics;
    }

    /** The public constructors, each call a new list. */
    public List<Constructor> getConstructors() {
        readMembers();
        return new ArrayList<Constructor>(constructors);
    }

    private synchronized void readMembers() {
        if (attributes != null)
            return;
        // The type given to the constructor, also for an ObjectVertex whose target is a subclass.
        Class<?> type = super.getType();
        JavaClass source = getJavaClass();
        List<Attribute> fields = new ArrayList<Attribute>();
        for (Field f : type.getDeclaredFields()) {
            if (isShown(f))
                fields.add(new Attribute(f, source == null ? null : tooltip(source.getFieldByName(f.getName()))));
        }
        operations = new ArrayList<Operation>();
        Method[] methods = type.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName).thenComparing(Method::getParameterCount));
        for (Method m : methods) {
            if (isShown(m) && !m.isBridge()) {
                JavaExecutable doc = source == null ? null : findExecutable(source.getMethods(), m);
                operations.add(new Operation(parameters(m, doc), m, tooltip(doc)));
            }
        }
        constructors = new ArrayList<Constructor>();
        for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
            JavaExecutable doc = source == null ? null : findExecutable(source.getConstructors(), c);
            constructors.add(new Constructor(c, parameters(c, doc), tooltip(doc)));
        }
        attributes = fields;
    }

    /** Leaves out what the compiler or the aspect weaver added. */
    private static boolean isShown(java.lang.reflect.Member m) {
        return !m.isSynthetic() && !m.getName().contains("$");
    }

    /** Parameter names come from the source when known. */
    private static List<Parameter> parameters(Executable e, JavaExecutable doc) {
        List<Parameter> list = new ArrayList<Parameter>();
        Class<?>[] types = e.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            list.add(new Parameter(types[i], doc != null ? doc.getParameters().get(i).getName() : e.getParameters()[i].getName()));
        }
        return list;
    }

    /** The source's method or constructor with the same name and parameter types. */
    private static JavaExecutable findExecutable(List<? extends JavaExecutable> candidates, Executable e) {
        JavaExecutable match = null;
        int count = 0;
        for (JavaExecutable je : candidates) {
            List<JavaParameter> params = je.getParameters();
            if ((e instanceof Method && !je.getName().equals(e.getName())) || params.size() != e.getParameterCount())
                continue;
            match = je;
            count++;
            boolean same = true;
            for (int i = 0; i < params.size(); i++) {
                same &= params.get(i).getType().getCanonicalName().equals(e.getParameterTypes()[i].getCanonicalName());
            }
            if (same)
                return je;
        }
        return count == 1 ? match : null;
    }

    static String tooltip(JavaAnnotatedElement element) {
        if (element == null || element.getComment() == null || element.getComment().isBlank())
            return null;
        return "<html>" + element.getComment().trim().replace("\n", "<br>") + "</html>";
    }
}
