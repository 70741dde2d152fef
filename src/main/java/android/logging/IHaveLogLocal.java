package android.logging;

/**
 * An interface that can be implemented by parent components to allow them to pass their logger to inner components.
 */
public interface IHaveLogLocal {
    /**
     * Method that will allow retrieve the ILogLocal interface for the named method.
     * @param method The method this interface should be scoped to
     * @return Implementation of the ILogLocal for the method.
     */
    ILogLocal getILogLocal( String method );

    /**
     * Method that will allow retrieve the ILogLocal interface for class and the named method.
     * @param clazz The class this interface should be scoped to
     * @param method The method this interface should be scoped to
     * @return Implementation of the ILogLocal for the method.
     */
    ILogLocal getILogLocal(Class<? extends Object> clazz, String method);
}
