package generalClass;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK code needs no generated R class of its own.
 */
public class MResource {

    /**
     * Returns 0 when the name is not found.
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The argument order differs from getIdByName: name comes before type.
     */
    public static int getStringIdentifier(Context context, String name, String type) {
        return getIdByName(context, type, name);
    }
}
