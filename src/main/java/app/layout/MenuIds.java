package app.layout;

/**
 * Menu resource identifiers, using type 0x0E. 2131623941 is 0x7F0E0005, which is entry 5.
 */
public final class MenuIds
{
	public static final int menu_main = 2131623941;

	public static final int review_order_menu;

	// Assigned at class initialization, so this is not a compile-time constant
	static
	{
		// A blank final, so callers read this value at run time.
		review_order_menu = 2131623943;
	}
}
