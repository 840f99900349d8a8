/*
 * Empty callback interface; it declares no methods at all.
 */
package melrelor.chat;

public interface LoginListener {
}
