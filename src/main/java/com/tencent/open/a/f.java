package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
	protected static final b c_3;
	private static boolean d_4 = false;
	public static f a_4;
	protected a b_3;

	static {
		int m = c.m;
		long n = c.n;
		File file = c();

		c_3 = new b(file, m, c.g, c.h, c.c, c.i, 10, c.e, n);
	}

	public static f a() {
		if (a_4 == null) {
			synchronized (f.class) {
				if (a_4 == null) {
					a_4 = new f();

					d_4 = true;
				}
			}
		}
		return a_4;
	}

	private f() {
		b_3 = new a(c_3);
	}

	protected void a(int level, String tag, String msg, Throwable tr) {
		// the first entry after creation records the package name and SDK version
		if (d_4) {
			String packageName = Global.getPackageName();
			if (!TextUtils.isEmpty(packageName)) {
				String versionStr = packageName + " SDK_VERSION:2.0.3.game";
				a writer = this.b_3; // read once: b() may release it on another thread
				if (writer == null) return;
				e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionStr, null);

				writer.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", versionStr, null);

				d_4 = false;
			}
		}

		e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);

		if (d.a.a(c.b, level)) {
			a writer = this.b_3;
			if (writer == null) return;
			writer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
		}
	}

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
			if (a_4 != null)
				a_4 = null;
		}
	}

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
		if (b_3 != null) {
			b_3.a();

			this.b_3.b();
			this.b_3 = null;
		}
	}
}
