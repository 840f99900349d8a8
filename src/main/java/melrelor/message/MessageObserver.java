/*
 * Declares an empty interface; implementing it requires no methods.
 */
package melrelor.message;

public interface MessageObserver {
}
