package diagramModel;

import java.util.List;

/**
 * A member of a class in the diagram (attribute, operation or constructor) with its Javadoc tooltip.
 */
public abstract class Member {

    private final java.lang.reflect.Member member;
    private final String tooltip;

    public Member(java.lang.reflect.Member member) {
        this(member, null);
    }

    public Member(java.lang.reflect.Member member, String tooltip) {
        this.member = member;
        this.tooltip = tooltip;
    }

    public java.lang.reflect.Member getMember() {
        return member;
    }

    /**
     * The member's Javadoc as HTML, or null when it has none.
     */
    public String getTooltip() {
        return tooltip;
    }

    public List<Modifier> getModifiers() {
        return Modifier.of(member.getModifiers());
    }

    /** The modifiers' UML notations, joined as Operation does. */
    protected String getUMLModifiers() {
        StringBuilder sb = new StringBuilder();
        for (Modifier m : getModifiers()) {
            sb.append(m.getUMLNotation());
        }
        return sb.toString();
    }

    public abstract String getUMLStringRepresentation();
}
