package diagramModel;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Une opération (méthode) d'une classe du diagramme.
 */
public class Operation extends Member {
	
	private List<Parameter> parameters;
	
	public Operation(Method method, List<Parameter> parameters){
		super(method);
		this.parameters = parameters;
	}

	public Operation(List<Parameter> parameters, java.lang.reflect.Member member,
			String tooltip) {
		super(member, tooltip);
		this.parameters = parameters;
	}

	public Method getMethod(){
		// The member must be a Method; the tooltip constructor accepts any Member, and then this
		// cast and the ones below would throw.
		return (Method)getMember();
	}

	public String getName() {
		return getMember().getName();
	}

	public List<Class<?>> getParametersTypes() {
		return Arrays.asList(
				((Method)getMember()).getParameterTypes());
	}

	public Class getReturnType() {
		return ((Method)getMember()).getReturnType();
	}

	public List<Parameter> getParameters() {
		return this.parameters;
	}

	// Invocable seulement si tous les paramètres sont primitifs ou des String
	public boolean isInvokable() {
		// An empty parameter list is invokable. Boxed types such as Integer are not primitive, so
		// they make this return false. Without Parameter objects the reflected types are checked.
		if(parameters == null){
			return getParametersTypes().stream().allMatch(type -> type.isPrimitive() || type.equals(String.class));
		}
		for(Parameter parameter : getParameters()){
			if(!parameter.getParameterType().isPrimitive()
					&& !parameter.getParameterType().equals(String.class))
				return false;
		}
		return true;
	}

	@Override
	public String toString(){
		Method m = (Method)getMember();
		StringBuilder sb = new StringBuilder();
		// For public void move(int, int) with null parameters this gives "public void move (int,
		// int)", with a space before the parenthesis.
		sb.append(java.lang.reflect.Modifier.toString(m.getModifiers()))
				.append(" ")
				.append(m.getReturnType().getSimpleName())
				.append(" ")
				.append(m.getName())
				.append(" (");
		// Without Parameter objects, only the reflected type names are shown.
		if(parameters == null){
			for(Iterator<Class<?>> it = getParametersTypes().iterator();
					it.hasNext();){
				Class<?> type = it.next();
				sb.append(type.getSimpleName());
				if(it.hasNext())
					sb.append(", ");
			}
		}else{
			for(Iterator<Parameter> it = parameters.iterator();
					it.hasNext();){
				Parameter parameter = it.next();
				sb.append(parameter.toString());
				if(it.hasNext())
					sb.append(", "); // On ajoute une virgule sauf si on est en fin de liste
			}
		}
		sb.append(")");
		return sb.toString();
	}

	@Override
	public String getUMLStringRepresentation() {
		StringBuilder sb = new StringBuilder();
		for(Iterator<Modifier> it = getModifiers().iterator();
				it.hasNext();){
			Modifier m = it.next();
			// Modifier notations are joined with no separator before the space and the name.
			sb.append(m.getUMLNotation());
		}
		sb.append(" ")
				.append(getMember().getName())
				.append("(");
		if(parameters == null){
			for(Iterator<Class<?>> it = getParametersTypes().iterator();
					it.hasNext();){
				Class<?> type = it.next();
				sb.append(type.getSimpleName());
				if(it.hasNext())
					sb.append(", ");
			}
		}else{
			for(Iterator<Parameter> it = parameters.iterator();
					it.hasNext();){
				Parameter parameter = it.next();
				sb.append(parameter.toUMLString());
				if(it.hasNext())
					sb.append(", "); // On ajoute une virgule sauf si on est en fin de liste
			}
		}
		sb.append(")")
				.append(": ")
				.append(getReturnType().getSimpleName());
		return sb.toString();
	}
	
}
