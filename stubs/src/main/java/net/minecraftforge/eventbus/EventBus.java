// Stand-in for Forge's event bus implementation, for running the mod without the game.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: a Consumer whose event type is only known to its own cast. */
    private record Listener(Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The type is left unresolved, unlike Forge; post tries every event and drops cast
        // failures.
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || m.getParameterCount() != 1
                    || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            if (!Event.class.isAssignableFrom(type)) {
                continue;
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(type, e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            // Stops at the first cancel; Forge still calls listeners marked receiveCanceled, and
            // sorts by priority.
            if (event.isCanceled()) {
                break;
            }
            if (l.type() != null) {
                if (l.type().isInstance(event)) {
                    l.call().accept(event);
                }
                continue;
            }
            try {
                l.call().accept(event);
            } catch (ClassCastException ex) {
                if (!thrownByListenerCast(ex)) {
                    throw ex;
                }
            }
        }
        return event.isCanceled();
    }

    /** The cast that picks the event type sits in the lambda class, whose frames the JVM hides; so the
     *  top visible frame is either that lambda class or this bus. Anything deeper came from the listener. */
    private static boolean thrownByListenerCast(ClassCastException ex) {
        StackTraceElement[] st = ex.getStackTrace();
        if (st.length == 0) {
            return true;
        }
        String top = st[0].getClassName();
        return top.contains("$$Lambda") || top.equals(EventBus.class.getName());
    }
}
