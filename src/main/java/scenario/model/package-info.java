/**
 * Puts every scenario.model XML element in the namespace of Scenario's root element, as qualified
 * names.
 */
@XmlSchema(namespace = "http://kpi.fei.tuke.sk/oop", elementFormDefault = XmlNsForm.QUALIFIED)
package scenario.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
