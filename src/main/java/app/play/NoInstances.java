/*
 * A package-private final class with no members.
 */
package app.play;

final class NoInstances {}
