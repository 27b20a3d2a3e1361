/*
 * Delivers events to registered listeners in registration order through one process-wide instance.
 * Each listener is wrapped with a registered flag. registerListener sets the flag before adding
 * the wrapper, unregisterListener clears it on the stored wrapper before removing it, and
 * fireEvent calls only wrappers whose flag is set.
 */
package co.uk.zenmevio.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple event bus.
 */
public class SystemBus {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static SystemBus instance = new SystemBus();
    /**
     * Copy-on-write, so fireEvent iterates the array as it stood when its loop began; adding or
     * removing listeners during delivery does not disturb that loop.
     */
    private List<RegisteringListener> listeners = new CopyOnWriteArrayList<RegisteringListener>();

    public static SystemBus getInstance() {
        return instance;
    }

    /**
     * There is no duplicate check: adding the same listener twice makes two wrappers, and that
     * listener then receives each event twice.
     */
    public void registerListener(SystemEventListener listener) {
        RegisteringListener registeringListener = new RegisteringListener(listener);
        registeringListener.setRegistered(true);
        listeners.add(registeringListener);
    }

    /**
     * Matches by the wrapped listener's equals(); only the first matching wrapper is removed. That
     * stored wrapper is flagged too, so an event being fired skips it.
     */
    public void unregisterListener(SystemEventListener listener) {
        // A fresh wrapper serves as a lookup key, since wrapper equality compares the wrapped
        // listeners.
        RegisteringListener registeringListener = new RegisteringListener(listener);
        int index = listeners.indexOf(registeringListener);
        if (index >= 0) {
            registeringListener = listeners.get(index);
        }
        registeringListener.setRegistered(false);
        listeners.remove(registeringListener);
    }

    public void fireEvent(SystemEvent event) {
        for (RegisteringListener listener : listeners) {
            if (listener.isRegistered()) {
                // The result of onEvent is ignored. An exception thrown by a listener propagates
                // out of fireEvent and stops delivery to the listeners after it.
                listener.onEvent(event);
            }
        }
    }

    private class RegisteringListener implements SystemEventListener {

        private volatile boolean registered;
        private SystemEventListener actualListener;

        private RegisteringListener(SystemEventListener actualListener) {
            this.actualListener = actualListener;
        }

        @Override
        public boolean onEvent(SystemEvent event) {
            return actualListener.onEvent(event);
        }

        void setRegistered(boolean registered) {
            this.registered = registered;
        }

        boolean isRegistered() {
            return registered;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RegisteringListener that = (RegisteringListener) o;

            if (!actualListener.equals(that.actualListener)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return actualListener.hashCode();
        }
    }
}
