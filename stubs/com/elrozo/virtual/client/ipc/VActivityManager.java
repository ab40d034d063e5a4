// Stand-in for the VirtualApp engine's com.lody.virtual.client.ipc.VActivityManager (renamed com.elrozo.virtual).
// startActivity starts a package the container holds through the platform. As the engine does inside a hosted
// process, it then plays the hosted activity's lifecycle to the ComponentDelegate, whose broadcasts go out
// re-sent the engine's way: action "_VA_protected_" + action, the original intent in extra "_VA_|_intent_".
package com.elrozo.virtual.client.ipc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.hook.delegate.ComponentDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VActivityManager {
    public static final int START_SUCCESS = 0;
    public static final int START_INTENT_NOT_RESOLVED = -1;
    public static final int START_NOT_INSTALLED = -2;

    public static final String PROTECTED_PREFIX = "_VA_protected_";
    public static final String EXTRA_INTENT = "_VA_|_intent_";

    private static final VActivityManager INSTANCE = new VActivityManager();

    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    public static VActivityManager get() {
        return INSTANCE;
    }

    public int startActivity(Intent intent, int userId) {
        if (intent == null) {
            throw new IllegalArgumentException("intent is null");
        }
        final VirtualCore core = VirtualCore.get();
        final Context context = core.getContext();
        final Intent target = new Intent(intent);
        String packageName = target.getComponent() != null ? target.getComponent().getPackageName() : target.getPackage();
        if (target.getComponent() == null) {
            ResolveInfo resolved = context.getPackageManager().resolveActivity(target, 0);
            if (resolved == null || resolved.activityInfo == null) {
                return START_INTENT_NOT_RESOLVED;
            }
            packageName = resolved.activityInfo.packageName;
            target.setComponent(new ComponentName(packageName, resolved.activityInfo.name));
        }
        if (!core.isAppInstalled(packageName)) {
            return START_NOT_INSTALLED;
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
        running.add(userId + ":" + packageName);

        final String hostedPackage = packageName;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ComponentDelegate delegate = core.getComponentDelegate();
                if (delegate == null) {
                    return;
                }
                hookBroadcasts(delegate, context);
                Activity activity = new HostedActivity(new HostedContext(context, hostedPackage, delegate));
                delegate.beforeActivityCreate(activity);
                delegate.afterActivityCreate(activity);
                delegate.beforeActivityResume(activity);
                delegate.afterActivityResume(activity);
            }
        });
        return START_SUCCESS;
    }

    public boolean isAppRunning(String packageName, int userId) {
        return running.contains(userId + ":" + packageName);
    }

    public void onAppKilled(String packageName, int userId) {
        running.remove(userId + ":" + packageName);
    }

    /**
     * Packages of the container that run in the process pid (hosted apps run in their own platform
     * processes, so this app's own pid holds none).
     */
    public List<String> getProcessPkgList(int pid) {
        List<String> packages = new ArrayList<>();
        VirtualCore core = VirtualCore.get();
        ActivityManager am = (ActivityManager) core.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return packages;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != pid || process.pkgList == null) {
                continue;
            }
            for (String packageName : process.pkgList) {
                if (!packageName.equals(core.getContext().getPackageName()) && core.isAppInstalled(packageName)) {
                    packages.add(packageName);
                }
            }
        }
        return packages;
    }

    /**
     * The engine hooks broadcast sending in hosted processes; here the delegate's own contexts are what
     * hosted-side code sends through, so they are swapped for ones that re-send the engine's way.
     */
    private static void hookBroadcasts(Object delegate, Context context) {
        for (Class<?> c = delegate.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !Context.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(delegate);
                    if (value instanceof Context && !(value instanceof ProtectedBroadcastContext)) {
                        field.set(delegate, new ProtectedBroadcastContext((Context) value));
                    }
                } catch (Exception ignored) {
                    // final or inaccessible: left as it is
                }
            }
        }
    }

    static Intent protect(Intent intent) {
        Intent wrapped = new Intent(PROTECTED_PREFIX + intent.getAction());
        wrapped.setPackage(intent.getPackage());
        if (intent.getCategories() != null) {
            for (String category : intent.getCategories()) {
                wrapped.addCategory(category);
            }
        }
        wrapped.putExtra(EXTRA_INTENT, intent);
        return wrapped;
    }

    /**
     * A context that sends each broadcast re-sent as the engine does for hosted apps.
     */
    static class ProtectedBroadcastContext extends ContextWrapper {
        ProtectedBroadcastContext(Context base) {
            super(base);
        }

        @Override
        public void sendBroadcast(Intent intent) {
            super.sendBroadcast(intent.getAction() == null ? intent : protect(intent));
        }

        @Override
        public void sendBroadcast(Intent intent, String receiverPermission) {
            super.sendBroadcast(intent.getAction() == null ? intent : protect(intent), receiverPermission);
        }
    }

    /**
     * The hosted activity's context: reports the hosted package, and its broadcasts go through the
     * delegate's hook and out re-sent.
     */
    static class HostedContext extends ContextWrapper {
        private final String packageName;
        private final ComponentDelegate delegate;

        HostedContext(Context base, String packageName, ComponentDelegate delegate) {
            super(base);
            this.packageName = packageName;
            this.delegate = delegate;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public void sendBroadcast(Intent intent) {
            delegate.onSendBroadcast(intent);
            super.sendBroadcast(protect(intent));
        }
    }

    /**
     * Stands for the hosted app's activity in the delegate callbacks.
     */
    static class HostedActivity extends Activity {
        HostedActivity(Context base) {
            attachBaseContext(base);
        }
    }
}
