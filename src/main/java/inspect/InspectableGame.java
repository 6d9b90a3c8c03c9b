package inspect;

import diagramModel.ContentVertex;
import diagramModel.ObjectVertex;

import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Set;

/**
 * Représente un jeu graphique
 * qu'on s'intéresse à inspecter.
 *
 */
public interface InspectableGame {
	/**
	 * Appelé lorsqu'un classVertex dans la bibliothèque
	 * est sélectionné dans l'inspecteur.
	 * @param classVertex
	 */
	public void setHighlightedClass(ContentVertex classVertex);

	/**
	 * Appelé lorsqu'un objectVertex dans la bibliothèque
	 * est sélectionné dans l'inspecteur.
	 * @param objectVertex
	 */
	public void setHighlightedObject(ObjectVertex objectVertex);

	/**
	 * Ajoute un objet au jeu
	 * placé par l'utilisateur
	 * @param instance
	 */
	public void placeInstanceableObject(Object instance);

	/**
	 * Retourne l'ensemble des objets présentement en jeu appartenant à la classe spécifiée.
	 * @param type
	 */
	public Set<?> getObjectsOfType(Class type);
	
	/**
	 * Unlike getObjectsOfType, this takes no type filter and returns a Collection, so its
	 * signature does not rule out duplicates.
	 */
	public Collection<?> getInspectableObjects();

	/**
	 * Retourne une image représentant l'objet donné.
	 * @param instance
	 */
	public BufferedImage getObjectImage(Object instance);

}
