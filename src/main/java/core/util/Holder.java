/*
 * Final class with no members, so it holds no state and no behaviour.
 */
package core.util;

public final class Holder {}
