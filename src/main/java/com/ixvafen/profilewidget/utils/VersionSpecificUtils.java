/*
 * Supplies the base library's VersionSpecificUtilsInterface with this app's resources: a 54-entry
 * icon list, five parallel 25-entry colour tables (three int shade tables, hex strings and
 * background drawables), and name-to-resource lookups for selectors and backgrounds.
 * getInsideColor reads the background type and a colour index through Utils, then picks one shade
 * table and returns the entry at that index. The getters hand out the static arrays themselves,
 * not copies, so a caller that writes into a returned array changes what every later call sees.
 */
package com.ixvafen.profilewidget.utils;

import android.content.Context;

import com.ixvafen.profilewidget.R;
import com.ixvafen.profilewidgetbase.utils.Constants;
import com.ixvafen.profilewidgetbase.utils.Utils;
import com.ixvafen.profilewidgetbase.utils.VersionSpecificUtilsInterface;

public class VersionSpecificUtils implements VersionSpecificUtilsInterface {
	/**
	 * 54 drawable ids addressed only by position; inserting or reordering entries changes which
	 * icon each existing index yields.
	 */
	private static final int[]		ICONS					= {
			R.drawable.ic_planet,
			R.drawable.ic_car,
			R.drawable.ic_cocktail,
			R.drawable.ic_coffee,
			R.drawable.ic_restaurant,
			R.drawable.ic_sun,
			R.drawable.ic_moon,
			R.drawable.ic_snowflake,
			R.drawable.ic_star,
			R.drawable.ic_thunder,
			R.drawable.ic_cloud,
			R.drawable.ic_umbrella,
			R.drawable.ic_headphones,
			R.drawable.ic_industry,
			R.drawable.ic_joystick,
			R.drawable.ic_heart,
			R.drawable.ic_music_note,
			R.drawable.ic_bag,
			R.drawable.ic_lab,
			R.drawable.ic_laptop,
			R.drawable.ic_tree,
			R.drawable.ic_speaker,
			R.drawable.ic_silent,
			R.drawable.ic_home,
			R.drawable.ic_arrows,
			R.drawable.ic_wifi,
			R.drawable.ic_router,
			R.drawable.ic_plug,
			R.drawable.ic_phone,
			R.drawable.ic_soccer,
			R.drawable.ic_soccerball,
			R.drawable.ic_basketball,
			R.drawable.ic_bicycle,
			R.drawable.ic_dumbbells,
			R.drawable.ic_books,
			R.drawable.ic_clapperboard,
			R.drawable.ic_film,
			R.drawable.ic_burger,
			R.drawable.ic_train,
			R.drawable.ic_meeting,
			R.drawable.ic_batteryconnected,
			R.drawable.ic_batterylow,
			R.drawable.ic_newwifi,
			R.drawable.ic_plane,
			R.drawable.ic_bed,
			R.drawable.ic_silence,
			R.drawable.ic_seastar,
			R.drawable.ic_vibrate,
			R.drawable.ic_cart,
			R.drawable.ic_running,
			R.drawable.ic_walking,
			R.drawable.ic_yoga,
			R.drawable.ic_beach,
			R.drawable.ic_compass							};
	/**
	 * COLORS_NORMAL, COLORS_LIGHT, COLORS_LIGHTER, COLORS_HTML and COLORS_DRAWABLES each hold 25
	 * entries and are read by index, so entry i in one lines up with entry i in the others; a new
	 * colour has to be placed at the same position in all five.
	 */
	public static final int[]		COLORS_NORMAL			= { -16744320, -16737844, -16776961,
			-16744320, -16731648, -57377, -256, -2448096, -1743081, -65536,
			-8388608, -6815489, -855310, -16039680, -12048836, -4216978, -16736672,
			-2354116, -4882724, -3309774, -7092878, -8700160, -65392, -13220529, -16777216 };
	/**
	 * Returned by getColorsLight but never read by getInsideColor.
	 */
	public static final int[]		COLORS_LIGHT			= { -16711681, -13388315, -8421377,
			-13395559, -14294235, -26145, -132, -10496, -23296, -32897,
			-6737101, -4233473, -526350, -16031468, -9943460, -4216978, -15683984,
			-1301428, -3830036, -2257086, -6040190, -7647472, -61280, -12167841, -15724528 };
	/**
	 * Read by getInsideColor for every background type except white.
	 */
	public static final int[]		COLORS_LIGHTER			= { -5046273, -7678480, -4473857,
			-10046541, -4456517, -14625, -55, -6315, -14746, -22360,
			-5020058, -3041537, -1, -13930204, -9943460, -4216978, -14631296,
			-248740, -2777348, -1204398, -4987502, -6594784, -57168, -11115153, -14671840 };
	public static final String[]	COLORS_HTML				= { "#00ffff", "#33b5e5", "#7f7fff",
			"#008080", "#25e325", "#ff99df", "#ffff7c", "#daa520", "#ffa500", "#ff7f7f", "#b36666",
			"#bf66ff", "#f7f7f2", "#0b6114", "#68465c", "#bfa76e", "#009e60", "#dc143c", "#b57edc",
			"#cd7f32", "#93c572", "#7b3f00", "#ff0090", "#36454f", "#000000" };
	/**
	 * Holds the same bg2 drawables that getDrawableForColor returns, except grey_bg2, which
	 * appears only as that method's fallback; the order here also differs from the order of that
	 * method's checks.
	 */
	public static final int[]		COLORS_DRAWABLES		= { R.drawable.lightblue_bg2,
			R.drawable.blueics_bg2, R.drawable.blue_bg2, R.drawable.teal_bg2, R.drawable.green_bg2,
			R.drawable.pink_bg2, R.drawable.yellow_bg2, R.drawable.gold_bg2, R.drawable.orange_bg2,
			R.drawable.red_bg2, R.drawable.maroon_bg2, R.drawable.purple_bg2, R.drawable.white_bg2,
			R.drawable.darkgreen_bg2, R.drawable.darkpurple_bg2, R.drawable.lightbrown_bg2,
			R.drawable.shamrock_bg2, R.drawable.crimson_bg2, R.drawable.lavender_bg2,
			R.drawable.bronze_bg2, R.drawable.pistachio_bg2, R.drawable.chocolate_bg2,
			R.drawable.magenta_bg2, R.drawable.charcoal_bg2, R.drawable.black_bg2 };

	/**
	 * Compares the name case-insensitively against 25 fixed names, and the first match wins; each
	 * test is full-string equality, so BLUE never catches LIGHTBLUE. For example, "lightBlue"
	 * returns lightblue_selector, while "grey" or an empty string matches nothing and falls
	 * through to grey_selector. A null color throws NullPointerException at the first test.
	 */
	@Override
	public int getSelectorForColor(String color) {
		if (color.equalsIgnoreCase("ORANGE"))
			return R.drawable.orange_selector;
		else if (color.equalsIgnoreCase("RED"))
			return R.drawable.red_selector;
		else if (color.equalsIgnoreCase("YELLOW"))
			return R.drawable.yellow_selector;
		else if (color.equalsIgnoreCase("BLUE"))
			return R.drawable.blue_selector;
		else if (color.equalsIgnoreCase("GREEN"))
			return R.drawable.green_selector;
		else if (color.equalsIgnoreCase("PURPLE"))
			return R.drawable.purple_selector;
		else if (color.equalsIgnoreCase("PINK"))
			return R.drawable.pink_selector;
		else if (color.equalsIgnoreCase("LIGHTBLUE"))
			return R.drawable.lightblue_selector;
		else if (color.equalsIgnoreCase("BLUEICS"))
			return R.drawable.blueics_selector;
		else if (color.equalsIgnoreCase("GOLD"))
			return R.drawable.gold_selector;
		else if (color.equalsIgnoreCase("MAROON"))
			return R.drawable.maroon_selector;
		else if (color.equalsIgnoreCase("TEAL"))
			return R.drawable.teal_selector;
		else if (color.equalsIgnoreCase("WHITE"))
			return R.drawable.white_selector;
		else if (color.equalsIgnoreCase("DARKGREEN"))
			return R.drawable.darkgreen_selector;
		else if (color.equalsIgnoreCase("DARKPURPLE"))
			return R.drawable.darkpurple_selector;
		else if (color.equalsIgnoreCase("LIGHTBROWN"))
			return R.drawable.lightbrown_selector;
		else if (color.equalsIgnoreCase("SHAMROCK"))
			return R.drawable.shamrock_selector;
		else if (color.equalsIgnoreCase("CRIMSON"))
			return R.drawable.crimson_selector;
		else if (color.equalsIgnoreCase("LAVENDER"))
			return R.drawable.lavender_selector;
		else if (color.equalsIgnoreCase("BRONZE"))
			return R.drawable.bronze_selector;
		else if (color.equalsIgnoreCase("PISTACHIO"))
			return R.drawable.pistachio_selector;
		else if (color.equalsIgnoreCase("CHOCOLATE"))
			return R.drawable.chocolate_selector;
		else if (color.equalsIgnoreCase("MAGENTA"))
			return R.drawable.magenta_selector;
		else if (color.equalsIgnoreCase("CHARCOAL"))
			return R.drawable.charcoal_selector;
		else if (color.equalsIgnoreCase("BLACK"))
			return R.drawable.black_selector;
		// Fallback for any name not matched above.
		return R.drawable.grey_selector;
	}

	/**
	 * Checks the same 25 names in the same order as getSelectorForColor but returns the bg2
	 * drawable instead; a new colour has to go into both chains, otherwise one method matches it
	 * while the other returns grey.
	 */
	@Override
	public int getDrawableForColor(String color) {
		if (color.equalsIgnoreCase("ORANGE"))
			return R.drawable.orange_bg2;
		else if (color.equalsIgnoreCase("RED"))
			return R.drawable.red_bg2;
		else if (color.equalsIgnoreCase("YELLOW"))
			return R.drawable.yellow_bg2;
		else if (color.equalsIgnoreCase("BLUE"))
			return R.drawable.blue_bg2;
		else if (color.equalsIgnoreCase("GREEN"))
			return R.drawable.green_bg2;
		else if (color.equalsIgnoreCase("PURPLE"))
			return R.drawable.purple_bg2;
		else if (color.equalsIgnoreCase("PINK"))
			return R.drawable.pink_bg2;
		else if (color.equalsIgnoreCase("LIGHTBLUE"))
			return R.drawable.lightblue_bg2;
		else if (color.equalsIgnoreCase("BLUEICS"))
			return R.drawable.blueics_bg2;
		else if (color.equalsIgnoreCase("GOLD"))
			return R.drawable.gold_bg2;
		else if (color.equalsIgnoreCase("MAROON"))
			return R.drawable.maroon_bg2;
		else if (color.equalsIgnoreCase("TEAL"))
			return R.drawable.teal_bg2;
		else if (color.equalsIgnoreCase("WHITE"))
			return R.drawable.white_bg2;
		else if (color.equalsIgnoreCase("DARKGREEN"))
			return R.drawable.darkgreen_bg2;
		else if (color.equalsIgnoreCase("DARKPURPLE"))
			return R.drawable.darkpurple_bg2;
		else if (color.equalsIgnoreCase("LIGHTBROWN"))
			return R.drawable.lightbrown_bg2;
		else if (color.equalsIgnoreCase("SHAMROCK"))
			return R.drawable.shamrock_bg2;
		else if (color.equalsIgnoreCase("CRIMSON"))
			return R.drawable.crimson_bg2;
		else if (color.equalsIgnoreCase("LAVENDER"))
			return R.drawable.lavender_bg2;
		else if (color.equalsIgnoreCase("BRONZE"))
			return R.drawable.bronze_bg2;
		else if (color.equalsIgnoreCase("PISTACHIO"))
			return R.drawable.pistachio_bg2;
		else if (color.equalsIgnoreCase("CHOCOLATE"))
			return R.drawable.chocolate_bg2;
		else if (color.equalsIgnoreCase("MAGENTA"))
			return R.drawable.magenta_bg2;
		else if (color.equalsIgnoreCase("CHARCOAL"))
			return R.drawable.charcoal_bg2;
		else if (color.equalsIgnoreCase("BLACK"))
			return R.drawable.black_bg2;
		// grey_bg2 is not in COLORS_DRAWABLES, so no index into that array yields this fallback.
		return R.drawable.grey_bg2;
	}

	/**
	 * Calls Utils.getColorIndex once on whichever branch runs and reads one shade table: white
	 * backgrounds use COLORS_NORMAL, while gray, black and any other type all use COLORS_LIGHTER.
	 * The index has to lie between 0 and 24, or the array read throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public int getInsideColor(Context ctx, String color) {
		// The 0 is overwritten on every path, because the switch has a default branch.
		int insideColor = 0;
		switch (Utils.getBackgroundType(ctx)) {
			case Constants.BACKGROUND_TYPE_WHITE:
				insideColor = COLORS_NORMAL[Utils.getColorIndex(ctx, color)];
				break;
			case Constants.BACKGROUND_TYPE_GRAY:
				insideColor = COLORS_LIGHTER[Utils.getColorIndex(ctx, color)];
				break;
			case Constants.BACKGROUND_TYPE_BLACK:
				insideColor = COLORS_LIGHTER[Utils.getColorIndex(ctx, color)];
				break;
			default:
				insideColor = COLORS_LIGHTER[Utils.getColorIndex(ctx, color)];
				break;
		}
		return insideColor;
	}

	@Override
	public int[] getIconsList() {
		return ICONS;
	}

	/**
	 * Same table that getInsideColor uses for white backgrounds.
	 */
	@Override
	public int[] getColorsNormal() {
		return COLORS_NORMAL;
	}

	@Override
	public int[] getColorsLight() {
		return COLORS_LIGHT;
	}

	@Override
	public int[] getColorsLighter() {
		return COLORS_LIGHTER;
	}

	/**
	 * Hex strings, one per colour index, in the same 25-slot order as the int tables.
	 */
	@Override
	public String[] getHtmlColors() {
		return COLORS_HTML;
	}

	@Override
	public int[] getColorDrawables() {
		return COLORS_DRAWABLES;
	}
}
