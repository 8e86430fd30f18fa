/*
 * Lazily creates one shared SharedInstance with double-checked locking; peekInstance reads the
 * field without creating it and may return null.
 */
package app.util.log;

/**
 * Desc: 单例基类
 */
public class SharedInstance {

    public static SharedInstance instance;

    /**
     * 返回当前实例，可能为null
     */
    public static SharedInstance peekInstance() {
        return instance;
    }

    /**
     * for Accessor的obtain方法使用
     */
    public static SharedInstance getInstance() {
        if (instance == null) {
            synchronized (SharedInstance.class) {
                if (instance == null) {
                    instance = new SharedInstance();
                }
            }
        }
        return instance;
    }

    /**
     * 访问器：先确保实例已创建，再返回静态字段instance
     */
    public static class Accessor {
        /**
         * Calls getInstance first so that the following peekInstance returns a created instance
         * rather than null.
         */
        public SharedInstance obtain() {
            SharedInstance.getInstance();
            return SharedInstance.peekInstance();
        }
    }
}
