// Stand-in for ARouter's launcher.ARouter (com.alibaba:arouter-api). The served AAR finds its route
// tables by scanning dex files or through its Gradle plugin; neither exists on the JVM host
// (Robolectric), so it can't route here. This stand-in routes among the activities the app's manifest
// declares (PackageManager.getPackageInfo(..., GET_ACTIVITIES)), matching the path of each one's
// @Route. @Route and @Autowired (served com.alibaba:arouter-annotation:1.0.6) have CLASS retention and
// are not visible to reflection, so ClassFileAnnotations reads them from the class files.
// inject(target) runs the target's generated <Target>$$ARouter$$Autowired when there is one, and else
// fills its @Autowired fields from the Intent extras (Activity) or arguments (Fragment).
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.ISyringe;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    private static final String TAG = "ARouter";
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final String AUTOWIRED = "Lcom/alibaba/android/arouter/facade/annotation/Autowired;";
    private static final ARouter INSTANCE = new ARouter();

    private static Context appContext;
    private Map<String, String> routes;

    private ARouter() {
    }

    public static void init(Application application) {
        appContext = application;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("ARouter: empty route path");
        }
        return new Postcard(path);
    }

    /**
     * Services are looked up among @Route classes; the manifest names only activities, and the app
     * registers no service route, so none is found (ARouter answers null for an unknown service).
     */
    public <T extends IProvider> T navigation(Class<? extends T> service) {
        Log.w(TAG, "No service route for " + service.getName());
        return null;
    }

    /** Starts the activity routed at postcard's path; requestCode >= 0 asks for a result. */
    public Object navigation(Context context, final Postcard postcard, final int requestCode) {
        final Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        String className = routes(ctx).get(postcard.getPath());
        if (className == null) {
            Log.w(TAG, "There is no route matched: " + postcard.getPath());
            return null;
        }
        final Intent intent = new Intent();
        intent.setClassName(ctx, className);
        intent.putExtras(postcard.getExtras());
        intent.addFlags(postcard.getFlags());
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = () -> {
            if (requestCode >= 0 && ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            } else {
                ctx.startActivity(intent);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
        return null;
    }

    public void inject(Object target) {
        try {
            Class<?> syringe = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired", true,
                    target.getClass().getClassLoader());
            ((ISyringe) syringe.getDeclaredConstructor().newInstance()).inject(target);
            return;
        } catch (ClassNotFoundException e) {
            // no generated injector: fill the fields below
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter: can't run the injector of " + target.getClass().getName(), e);
        }
        Bundle extras = null;
        if (target instanceof Activity) {
            Intent intent = ((Activity) target).getIntent();
            extras = intent != null ? intent.getExtras() : null;
        } else if (target instanceof androidx.fragment.app.Fragment) {
            extras = ((androidx.fragment.app.Fragment) target).getArguments();
        } else if (target instanceof android.app.Fragment) {
            extras = ((android.app.Fragment) target).getArguments();
        }
        if (extras == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            ClassFileAnnotations annotations;
            try {
                annotations = ClassFileAnnotations.read(type);
            } catch (IOException e) {
                throw new IllegalStateException("ARouter: can't read " + type.getName(), e);
            }
            if (annotations == null) {
                continue;
            }
            for (Map.Entry<String, Map<String, Map<String, String>>> e : annotations.onFields.entrySet()) {
                Map<String, String> autowired = e.getValue().get(AUTOWIRED);
                if (autowired == null) {
                    continue;
                }
                String key = autowired.get("name");
                if (key == null || key.isEmpty()) {
                    key = e.getKey();
                }
                if (extras.containsKey(key)) {
                    setField(target, type, e.getKey(), extras.get(key));
                }
            }
        }
    }

    private static void setField(Object target, Class<?> type, String fieldName, Object value) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            Class<?> fieldType = field.getType();
            if (value == null && fieldType.isPrimitive()) {
                return;
            }
            if (fieldType == String.class && value != null && !(value instanceof String)) {
                value = String.valueOf(value);
            }
            field.set(target, value);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalStateException("ARouter: can't inject " + type.getName() + "." + fieldName, e);
        }
    }

    /** Route path to activity class name, built once from the manifest's activities. */
    private synchronized Map<String, String> routes(Context context) {
        if (routes != null) {
            return routes;
        }
        Map<String, String> found = new HashMap<>();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ClassLoader loader = context.getClassLoader() != null ? context.getClassLoader() : ARouter.class.getClassLoader();
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    ClassFileAnnotations annotations = ClassFileAnnotations.read(loader, activity.name);
                    Map<String, String> route = annotations == null ? null : annotations.onClass.get(ROUTE);
                    if (route != null && route.get("path") != null) {
                        found.put(route.get("path"), activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | IOException e) {
            throw new IllegalStateException("ARouter: can't read the routes of " + context.getPackageName(), e);
        }
        routes = found;
        return routes;
    }
}
