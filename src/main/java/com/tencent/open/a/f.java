/*
 * Lazily creates one shared f and passes each entry (level, tag, message, throwable) to e.a.b, and
 * also to its a writer when d.a.a(c.b, level) returns true. The writer is built from fileConfig,
 * which is filled once at class load with the File from c(). The first entry after each new
 * instance is preceded by a level-32 header carrying the package name. b() releases the writer and
 * clears the instance, so the next call builds a fresh one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
	protected static final b fileConfig;
	private static boolean isFirstLog = false;
	public static f instance;
	protected a fileTracer;

	static {
		fileConfig = new b(c(), c.m, c.g, c.h, c.c, c.i, 10, c.e, c.n);
	}

	public static f a() {
		if (instance == null) {
			synchronized (f.class) {
				if (instance == null) {
					instance = new f();

					// Set on every new instance, so after b() clears the instance the header entry
					// is written again.
					isFirstLog = true;
				}
			}
		}
		return instance;
	}

	private f() {
		fileTracer = new a(fileConfig);
	}

	protected void a(int level, String tag, String msg, Throwable tr) {
		// the first entry after creation records the package name and SDK version
		if (isFirstLog) {
			String packageName = Global.getPackageName();
			if (!TextUtils.isEmpty(packageName)) {
				String versionStr = packageName + " SDK_VERSION:2.0.3.game";
				a writer = this.fileTracer; // read once: b() may release it on another thread
				if (writer == null) return;
				e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionStr, null);

				writer.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionStr, null);

				isFirstLog = false;
			}
		}

		e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);

		if (d.a.a(c.b, level)) {
			a writer = this.fileTracer;
			if (writer == null) return;
			writer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
		}
	}

	/**
	 * The static helpers use fixed levels: a=1, b=2, a with Throwable=2, c=4, d=8, e=16, b with
	 * Throwable=16. Each goes through a(), which creates the instance on first use.
	 */
	public static final void a(String tag, String msg) {
		a().a(1, tag, msg, null);
	}

	public static final void b(String tag, String msg) {
		a().a(2, tag, msg, null);
	}

	public static final void a(String tag, String msg, Throwable tr) {
		a().a(2, tag, msg, tr);
	}

	public static final void c(String tag, String msg) {
		a().a(4, tag, msg, null);
	}

	public static final void d(String tag, String msg) {
		a().a(8, tag, msg, null);
	}

	public static final void e(String tag, String msg) {
		a().a(16, tag, msg, null);
	}

	public static final void b(String tag, String msg, Throwable tr) {
		a().a(16, tag, msg, tr);
	}

	public static void b() {
		synchronized (f.class) {
			a().d();
			if (instance != null)
				instance = null;
		}
	}

	/**
	 * Picks the external storage root only when d.b.b() returns a value whose c() exceeds c.f.
	 * Otherwise, or if that check throws, it uses Global.getFilesDir(). The file name is c.d
	 * either way.
	 */
	protected static File c() {
		File file = null;

		String fileName = c.d;
		boolean useExternal = false;
		try {
			d.c idInfo = d.b.b();
			if ((idInfo != null) && (idInfo.c() > c.f))
				useExternal = true;
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

		if (useExternal) {
			file = new File(Environment.getExternalStorageDirectory(), fileName);
		} else {
			file = new File(Global.getFilesDir(), fileName);
		}
		return file;
	}

	protected void d() {
		if (fileTracer != null) {
			fileTracer.a();

			this.fileTracer.b();
			this.fileTracer = null;
		}
	}
}
