/*
 * Declares a final class that has no members or behavior.
 */
package android.logging;

public final class LocalLoggingFactory {

}
