/*
 * Wraps a non-null game object as a diagram vertex with the "instance" stereotype and reads its
 * attribute values by reflection. All vertices share one static selection: selectVertex sets it
 * and notifies the inspector's listener, and isSelected compares against it with equals. Equality
 * and hashing depend only on the wrapped object.
 */
package diagramModel;

import com.thoughtworks.qdox.model.JavaClass;

import inspect.Inspector;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import scenario.InspectActionEvent;
import scenario.InspectActionListener;
import scenario.model.InspectActionType;

/**
 * Sommet représentant une instance (objet) d'une classe du jeu.
 */
public class ObjectVertex extends ClassVertex {
	private final Object targetObject;
	private final BufferedImage image;
	
	/**
	 * Shared by every instance; null means no vertex is selected.
	 */
	private static ObjectVertex selectedObjectVertex = null;
	
	public class ObjectVertexException extends Exception{
		public ObjectVertexException(String message){
			super(message);
		}
	}

	public ObjectVertex(Object targetObject, Class type,
			JavaClass javaClass, BufferedImage image) throws ObjectVertexException {
		super(type, javaClass);
		// A null object is rejected, with the type's name as the message.
		if(targetObject == null){
			throw new ObjectVertexException(type.getName());
		}
		this.targetObject = targetObject;
		setUMLStereotype("instance");
		this.image = image;
	}
	
	public ObjectVertex(Object targetObject, Class type, BufferedImage image) throws ObjectVertexException{
		this(targetObject, type, null, image);
	}

	public Map<Field, Object> getAttributesValues(){
		Map<Field, Object> attrValues =
				new HashMap<Field, Object>();
		// A field that cannot be read is logged and left out, so the map can have fewer entries
		// than there are attributes.
		for(Iterator<Attribute> it = getAttributes().iterator(); it.hasNext();){
			Attribute attribute = it.next();
			try {
				attrValues.put(attribute.getField(),
						attribute.getField().
						get(this.targetObject)
						);
			} catch (Exception ex) {
				Logger.getLogger(ObjectVertex.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return attrValues;
	}
	
	public Object getTargetObject(){
		return targetObject;
	}

	/**
	 * Name, simple name and type come from the object's runtime class, which may be a subclass of
	 * the type given to the constructor.
	 */
	public String getName() {
		return this.targetObject.getClass().getName();
	}

	public String getSimpleName(){
		return this.targetObject.getClass().getSimpleName();
	}
	
	public Class getType(){
		return this.targetObject.getClass();
	}

	public BufferedImage getImage() {
		return this.image;
	}

    public static ObjectVertex getSelectedVertex() {
        return selectedObjectVertex;
    }

    @Override
    public boolean isSelected() {
        // Two vertices wrapping equal objects both count as selected.
        return this.equals(selectedObjectVertex);
    }
	
	public static void selectVertex(ObjectVertex vertex){
		selectedObjectVertex = vertex;
		InspectActionListener actionListener =
				Inspector.getInstance().getInspectActionListener();
		// Passing null clears the selection without an event, and no event is sent when the
		// inspector has no listener.
		if(selectedObjectVertex != null && actionListener != null)
			actionListener.handleInspectAction(new InspectActionEvent(vertex.getTargetObject().getClass(),
					InspectActionType.OBJECT_VERTEX_SELECTED));
	}

	@Override
	public int hashCode() {
		final int hash = 5;
		// With hash 5 this yields 485 plus the object's hash, which stays consistent with equals.
		return 97 * hash + (this.targetObject != null ? this.targetObject.hashCode() : 0);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so subclass instances are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ObjectVertex other = (ObjectVertex) obj;
		return this.targetObject == other.targetObject || (this.targetObject != null && this.targetObject.equals(other.targetObject));
	}

}
