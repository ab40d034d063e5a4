/*
 * Watches a whole directory tree for file events by giving each directory its own FileObserver,
 * because one FileObserver covers only the single directory it was built with. startWatching walks
 * the tree from the root and creates a DirectoryWatcher for each directory that exists at that
 * moment, then starts them all. Each watcher forwards its events to the outer onEvent with a full
 * path. stopWatching stops and drops the watchers, so a later startWatching walks the tree again
 * from scratch.
 */
package com.elrolix.secret.appscan;

import android.os.FileObserver;

import com.elrolix.secret.base.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppDirectoryObserver extends FileObserver {

    /**
     * Defaults to CREATE | DELETE; the field is public and not final, so a new value takes effect
     * only for observers constructed afterwards.
     */
    public static int DEFAULT_EVENTS_MASK = CREATE | DELETE;

    private int eventMask;

    /**
     * Null while not watching; the null checks make a repeated startWatching or stopWatching call
     * do nothing.
     */
    private List<DirectoryWatcher> observers;
    private String rootPath;

    public AppDirectoryObserver(String path) {
        this(path, DEFAULT_EVENTS_MASK);
    }

    public AppDirectoryObserver(String path, int mask) {
        super(path, mask);
        this.rootPath = path;
        this.eventMask = mask;
    }

    @Override
    public void startWatching() {
        if (observers != null) {
            return;
        }
        observers = new ArrayList<>();
        // Depth-first walk; a directory created after this walk gets no watcher of its own.
        Stack<String> stack = new Stack<>();
        stack.push(rootPath);
        String parent;
        while (!stack.empty()) {
            parent = stack.pop();
            observers.add(new DirectoryWatcher(parent, eventMask));
            File path = new File(parent);
            File[] files = path.listFiles();
            if (null == files) {
                continue;
            }
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isDirectory()
                        && !files[i].getName().equals(".")
                        && !files[i].getName().equals("..")) {
                    stack.push(files[i].getAbsolutePath());
                }
            }
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).startWatching();
        }
    }

    @Override
    public void stopWatching() {
        if (observers == null) {
            return;
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).stopWatching();
        }
        observers.clear();
        observers = null;
    }

    @Override
    public void onEvent(int event, String path) {
        Logger.warn("Receive app directory file changed, path:" + path + ",event:" + event);
    }

    private class DirectoryWatcher extends FileObserver {

        private String path;

        public DirectoryWatcher(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver reports a path relative to the watched directory, so it is joined to
            // that directory, e.g. "/root/a" and "x.jpg" give "/root/a/x.jpg".
            String newPath = this.path + "/" + path;
            // The 0x0FFF mask keeps only the bits inside FileObserver.ALL_EVENTS and drops any
            // flag bits above them.
            AppDirectoryObserver.this.onEvent(event & 0x0FFF, newPath);
        }
    }
}
