/*
 * Hands out one cached dynamic proxy per service interface, created by getService on first
 * request. create decides from the interface's methods whether it is an observer service, whose
 * calls become ObserverDispatcher registrations, or a call service backed by one implementation
 * instance from implementationOf. Each call-service call binds a fresh InvocationTx to the thread
 * for the length of the implementation call, so BaseService.getInvocationTx inside the
 * implementation finds it. In both kinds of proxy, methods declared by Object are answered by
 * objectMethod.
 */
package com.ixtero.android.invocation;

import com.ixtero.android.biz.auth.AuthServiceImpl;
import com.ixtero.android.biz.chatroom.ChatRoomServiceImpl;
import com.ixtero.android.biz.friend.FriendServiceImpl;
import com.ixtero.android.biz.message.DepartServiceImpl;
import com.ixtero.android.biz.message.MsgServiceImpl;
import com.ixtero.android.biz.message.SettingsServiceImpl;
import com.ixtero.android.biz.message.TeamServiceImpl;
import com.ixtero.android.biz.nos.NosServiceImpl;
import com.ixtero.android.biz.presence.PresenceServiceImpl;
import com.ixtero.android.biz.serviceonline.ServiceOnlineServiceImpl;
import com.ixtero.android.biz.user.UserServiceImpl;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.chatroom.ChatRoomService;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.nos.NosService;
import com.ixtero.android.sdk.presence.PresenceService;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.android.sdk.settings.SettingsService;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.uinfo.UserService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * One proxy per service interface. A call on a service binds a new InvocationTx to the thread
 * and runs the implementation; a method returning a future hands back that transaction, which the
 * implementation completes. Observer services (every method observeXxx(Observer, boolean)) need no
 * implementation: they register with ObserverDispatcher under "<Service>/<method>".
 */
public final class ServiceRegistry {

    /**
     * Filled lazily and touched only under the class lock that getService holds, so concurrent
     * first requests make a single proxy per interface.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private ServiceRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            service = create(clazz);
            SERVICES.put(clazz, service);
        }
        return (T) service;
    }

    /**
     * Each service gets one implementation instance, made when its proxy is created and shared by
     * every later call. An interface not listed gives null, and create then throws.
     */
    private static Object implementationOf(Class<?> clazz) {
        if (clazz == MsgService.class) {
            return new MsgServiceImpl();
        } else if (clazz == TeamService.class) {
            return new TeamServiceImpl();
        } else if (clazz == DepartService.class) {
            return new DepartServiceImpl();
        } else if (clazz == SettingsService.class) {
            return new SettingsServiceImpl();
        } else if (clazz == AuthService.class) {
            return new AuthServiceImpl();
        } else if (clazz == UserService.class) {
            return new UserServiceImpl();
        } else if (clazz == FriendService.class) {
            return new FriendServiceImpl();
        } else if (clazz == PresenceService.class) {
            return new PresenceServiceImpl();
        } else if (clazz == ServiceOnlineService.class) {
            return new ServiceOnlineServiceImpl();
        } else if (clazz == NosService.class) {
            return new NosServiceImpl();
        } else if (clazz == ChatRoomService.class) {
            return new ChatRoomServiceImpl();
        }
        return null;
    }

    private static boolean isObserverService(Class<?> clazz) {
        for (Method m : clazz.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            // Every public method, inherited ones included, must be named observe... and take
            // exactly (Observer, boolean). A single method that does not fit makes the whole
            // interface a call service.
            if (!(m.getName().startsWith("observe") && p.length == 2 && p[0] == Observer.class && p[1] == boolean.class)) {
                return false;
            }
        }
        return true;
    }

    private static Object create(final Class<?> clazz) {
        if (isObserverService(clazz)) {
            return Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }
                    // Example: a call observeReceiveMessage(obs, true) on MsgServiceObserve
                    // registers obs under "MsgServiceObserve/observeReceiveMessage", and the same
                    // call with false removes it.
                    ObserverDispatcher.register(clazz.getSimpleName() + "/" + method.getName(), (Observer) args[0], (Boolean) args[1]);
                    return null;
                }
            });
        }
        final Object impl = implementationOf(clazz);
        // Reached only for an interface that is not an observer service and has no implementation
        // listed.
        if (impl == null) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return objectMethod(proxy, method, args);
                }
                // The name is the interface's simple name, a slash and the method name.
                InvocationTx tx = new InvocationTx(clazz.getSimpleName() + "/" + method.getName());
                // The binding is made just before the call and cleared in finally, so an exception
                // from the implementation cannot leave this transaction on the thread for a later
                // call.
                BaseService.bind(tx);
                Object ret;
                try {
                    ret = method.invoke(impl, args);
                } catch (InvocationTargetException e) {
                    // Rethrowing the cause lets the caller see the implementation's own exception
                    // rather than the reflection wrapper.
                    throw e.getCause();
                } finally {
                    BaseService.bind(null);
                }
                // A method declared to return an InvocationFuture or a subtype always hands the
                // caller the transaction, not what the implementation returned. A returned
                // AbortableFuture becomes the inner future, so abort reaches the running work.
                // Other methods return the implementation's value unchanged.
                if (InvocationFuture.class.isAssignableFrom(method.getReturnType())) {
                    if (ret instanceof AbortableFuture) {
                        tx.setInner((AbortableFuture<?>) ret);
                    }
                    return tx;
                }
                return ret;
            }
        });
    }

    /**
     * Proxies equal only themselves and hash by identity; toString and any other Object method
     * give the fixed text.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "service proxy";
        }
    }
}
