package com.elrolix.secret.face.download;

import com.liulishuo.filedownloader.a;
import com.liulishuo.filedownloader.l;

public class DownloadListenerAdapter extends l {
    @Override
    protected void a(a task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void b(a task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void c(a task, int soFarBytes, int totalBytes) {

    }

    @Override
    protected void d(a task) {

    }

    @Override
    protected void a(a task, Throwable e) {

    }

    @Override
    protected void c(a task) {

    }
}
