// Stand-in for FML of Minecraft Forge 1.7.10 (host program, not available here): only the members JaltaLix calls.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches each posted event, by reflection, to every public method annotated
 * {@link SubscribeEvent} of the registered objects whose single parameter type accepts the
 * event's class. Handlers run in registration order (methods of one object by name).
 */
public class EventBus
{
    private static final class Handler
    {
        final Object target;
        final Method method;

        Handler(Object target, Method method)
        {
            this.target = target;
            this.method = method;
        }
    }

    private final List<Object> registered = new CopyOnWriteArrayList<Object>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public void register(Object target)
    {
        for (Object o : registered)
        {
            if (o == target)
            {
                return;
            }
        }
        List<Method> methods = new ArrayList<Method>();
        for (Method m : target.getClass().getMethods())
        {
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
            {
                methods.add(m);
            }
        }
        Collections.sort(methods, new Comparator<Method>()
        {
            public int compare(Method a, Method b)
            {
                return a.toString().compareTo(b.toString());
            }
        });
        registered.add(target);
        for (Method m : methods)
        {
            m.setAccessible(true);
            handlers.add(new Handler(target, m));
        }
    }

    /** Returns whether the event ended cancelled. A handler's exception is passed on. */
    public boolean post(Event event)
    {
        for (Handler h : handlers)
        {
            if (h.method.getParameterTypes()[0].isAssignableFrom(event.getClass()))
            {
                try
                {
                    h.method.invoke(h.target, event);
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException(e);
                }
                catch (InvocationTargetException e)
                {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException)
                    {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error)
                    {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        }
        return event.isCanceled();
    }
}
