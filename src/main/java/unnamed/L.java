package unnamed;

/**
 * Static logger. The private constructor prevents instances.
 */
public class L {

    /**
     * Prints the message if logging is on.
     * @param o message
     */
    public static void f(Object o)
    {
        // With LOGGER_ON off, messages are dropped.
        if (!C.LOGGER_ON) {
            return;
        }
        
        System.out.println(o);
    }

    private L() 
    {}
}
