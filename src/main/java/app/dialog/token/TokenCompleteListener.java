package app.dialog.token;

public final class TokenCompleteListener implements i.e.a.c.p.e {

    public final l.l.b.l_2 completion;

    public TokenCompleteListener(l.l.b.l_2 dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onComplete(i.e.a.c.p.j_2 it) {
        l.l.b.l_2 $completion = this.completion;

        Object token;
        if (it.s()) {
            token = it.o();
        } else {
            token = it.o();
        }
        // Whatever the task holds is forwarded unconverted to the callback.
        $completion.e(token);
    }
}
