package netscape.security;

// Stand-in for the old browser's security target (netscape.security): only the
// key type of PrivilegeTable's overloads.
public class Target
{
}
