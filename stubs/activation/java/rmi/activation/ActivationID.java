/*
 * Stand-in for java.rmi.activation.ActivationID, which Java 17 removed. GSMImpl names the class and
 * River's JERI runtime loads it, so it is put on -Xbootclasspath/a for every java command.
 */
package java.rmi.activation;

import java.io.Serializable;

public class ActivationID implements Serializable {
    private static final long serialVersionUID = 1L;
}
