package app.net;

import java.io.IOException;

import r6.a0_2;
import r6.c0_2;
import r6.w_2;

public class PassthroughInterceptor implements w_2
{
    @Override
    public c0_2 a(w_2.a_2 chain) throws IOException
    {
        a0_2 request = chain.b();
        return chain.a(request);
    }
}
