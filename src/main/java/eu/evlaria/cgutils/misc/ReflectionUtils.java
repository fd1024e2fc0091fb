/*
 * Helpers that work from a target class: one tests whether the class is a primitive, one of the
 * listed wrappers or String, and the other coerces a value to such a class.
 */
package eu.evlaria.cgutils.misc;

public class ReflectionUtils {

    /**
     * True for every primitive, including void because isPrimitive counts it, and for Integer,
     * Long, Double, Float, Byte, Character, Boolean and String; Short is not in the list.
     */
    public static boolean isPrimitiveOrWrapperClassOrString(Class c) {
        return c.isPrimitive() || Integer.class.isAssignableFrom(c) || Long.class.isAssignableFrom(c) || Double.class.isAssignableFrom(c)
                || Float.class.isAssignableFrom(c) || Byte.class.isAssignableFrom(c) || Character.class.isAssignableFrom(c)
                || String.class.isAssignableFrom(c) || Boolean.class.isAssignableFrom(c);
    }

    /**
     * Branches run in the order int, long, double, float, byte, boolean, char, and each matches
     * both the primitive and its wrapper. A String is parsed and any other value is cast, so an
     * Integer given for long throws ClassCastException. For example, c = int.class with o = "42"
     * gives Integer 42. A null o throws in every branch but the last.
     */
    public static Object castToPrimitiveOrWrapperClassOrString(Class c, Object o) {
        if (int.class.isAssignableFrom(c) || Integer.class.isAssignableFrom(c)) {
            if (String.class.isAssignableFrom(o.getClass())) {
                return Integer.parseInt(o.toString());
            } else {
                return (Integer) o;
            }
        } else if (long.class.isAssignableFrom(c) || Long.class.isAssignableFrom(c)) {
            if (String.class.isAssignableFrom(o.getClass())) {
                return Long.parseLong(o.toString());
            } else {
                return (Long) o;
            }
        } else if (double.class.isAssignableFrom(c) || Double.class.isAssignableFrom(c)) {
            if (String.class.isAssignableFrom(o.getClass())) {
                return Double.parseDouble(o.toString());
            } else {
                return (Double) o;
            }
        } else if (float.class.isAssignableFrom(c) || Float.class.isAssignableFrom(c)) {
            if (String.class.isAssignableFrom(o.getClass())) {
                return Float.parseFloat(o.toString());
            } else {
                return (Float) o;
            }
        } else if (byte.class.isAssignableFrom(c) || Byte.class.isAssignableFrom(c)) {
            if (String.class.isAssignableFrom(o.getClass())) {
                return Byte.parseByte(o.toString());
            } else {
                return (Byte) o;
            }
        } else if (boolean.class.isAssignableFrom(c) || Boolean.class.isAssignableFrom(c)) {
            if (String.class.isAssignableFrom(o.getClass())) {
                // parseBoolean never throws: any text other than "true" in some letter case gives
                // false.
                return Boolean.parseBoolean(o.toString());
            } else {
                return (Boolean) o;
            }
        } else if (char.class.isAssignableFrom(c) || Character.class.isAssignableFrom(c)) {
            // Any value is turned into text and only its first character is kept, so 123 gives
            // '1'; empty text gives null.
            String s = o.toString();
            return s.isEmpty() ? null : s.charAt(0);
        } else {
            // Other classes, including short, Short and String, get the value back unchanged.
            return o;
        }
    }
}
