/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package chat.meme.inke.manager;

public class UnusedManagerStub {
}
