package soldebex.PDF;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

// A tool: receives the control's events; b() names the mode to switch to while it differs from a().
public interface i {
    int a();

    int b();

    boolean b(float x, float y);

    boolean a(float x, float y);

    boolean c(float x, float y);

    boolean a(MotionEvent e);

    void b(MotionEvent e);

    boolean d(MotionEvent e);

    boolean f(MotionEvent e);

    boolean a(MotionEvent e, int type);

    boolean g(MotionEvent e);

    boolean a(MotionEvent e1, MotionEvent e2, float x, float y);

    boolean e(MotionEvent e);

    boolean c(MotionEvent e);

    void e();

    boolean d();

    void a(boolean changed, int left, int top, int right, int bottom);

    void a(Canvas canvas, Matrix matrix);

    void a(int oldPage, int newPage);

    void c();

    void f();

    void a(Object custom);
}
