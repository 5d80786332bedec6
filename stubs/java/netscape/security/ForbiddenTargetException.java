package netscape.security;

// Stand-in for the old browser's exception (netscape.security) for a target whose
// privilege was not granted; unchecked, as the applet catches it without declaring it.
public class ForbiddenTargetException extends RuntimeException
{
	public ForbiddenTargetException(String message)
	{
		super(message);
	}
}
