/*
 * Abstract type that joins BaseEntity with Serializable and adds no members of its own.
 */
package socket.com.vzan.socket.bean;

import java.io.Serializable;

public abstract class Entity extends BaseEntity implements Serializable {
}
