/*
 * Replaces Random's generator with MT19937. It keeps a 624-word state, seeded from a long or an
 * int array. After every 624 outputs the whole state is refilled in one pass, and each output word
 * is tempered before its top bits are returned by next. Random's public methods draw their bits
 * through next, and Random's constructors call setSeed, so seeding already happens inside super().
 */
import java.util.Random;

public class MersenneTwister extends Random 
{

    private static final int N = 624;
    private static final int M = 397;
    private static final int[] mag01 = {0x0, 0x9908b0df};    
    
    /**
     * These fields have no initializers, so the values setSeed stores during Random's constructor
     * survive. Field initializers run only after super() returns and would overwrite them.
     */
    private transient int state[],index;

	private transient boolean seeded  = false; 
    private transient int[] seedBuffer;

    public MersenneTwister() 
    {
    	super();
    }
    
    public MersenneTwister(final long seed) 
    {
    	super(seed);
    }

    private final void initState(final int s) {
        if (state == null)
            state = new int[N];
        state[0] = s;
        // index ends at N, so the next call to next regenerates the whole state before producing
        // any output.
        index = 1;
        while (index < N) {
            state[index] = (1812433253 * (state[index-1] ^
                (state[index-1] >>> 30)) + index);
            index++;
        }
    }

    synchronized public final void setSeed(final long seed) 
    {
    // While seeded is false, the long is split into its low and high 32-bit halves, which are fed
    // to initByArray. Otherwise only its low 32 bits seed initState.
    if (seeded) 
    {
        initState((int)seed);
    } 
    else 
    {
        if (seedBuffer == null)
            seedBuffer = new int[2];
        seedBuffer[0] = (int) seed;
        seedBuffer[1] = (int) (seed >>> 32);
        initByArray(seedBuffer);
    }
    	
    }

    synchronized public final void initByArray(final int[] key) {
        int i = 1, j = 0,
            k = (N>key.length ? N : key.length);
        final int length = key.length;
        if (length == 0)
            throw new IllegalArgumentException("Seed buffer may not be empty");
        initState(19650218);
        while (k>0) {
            state[i] = ((state[i] ^ ((state[i-1] ^ (state[i-1] >>> 30)) * 1664525)) + key[j] + j);
            i++; j++;
            if (i>=N) { state[0] = state[N-1]; i=1; }
            if (j>=length) j=0;
            k--;
        }
        k=N-1;
        while (k>0) {
            state[i] = ((state[i] ^ ((state[i-1] ^ (state[i-1] >>> 30)) * 1566083941)) - i);
            i++;
            if (i>=N) { state[0] = state[N-1]; i=1; }
            k--;
        }
        // Setting the top bit keeps the state from being all zero.
        state[0] = 0x80000000;
    }

    synchronized protected final int next(final int bits) {
        if (index >= N) { // generate N words at one time
            int i;
            for (i = 0; i < N-M; i++) {
                final int y = ((state[i] & 0x80000000) |
                        (state[i+1] & 0x7fffffff));
                state[i] = state[i+M] ^ (y >>> 1) ^ mag01[y & 0x1];
            }
            for (; i<N-1; i++) {
                final int y = ((state[i] & 0x80000000) |
                        (state[i+1] & 0x7fffffff));
                state[i] = (state[i+(M-N)] ^ (y >>> 1) ^ mag01[y & 0x1]);
            }
            final int y = ((state[N-1] & 0x80000000) |
                    (state[0] & 0x7fffffff));
            state[N-1] = state[M-1] ^ (y >>> 1) ^ mag01[y & 0x1];
            index = 0;
        }

        int y = state[index++];
        // Tempering shifts and masks the raw word to spread its bits. Only the top bits are
        // returned, so next(8) gives y >>> 24, a value from 0 to 255.
        y ^= (y >>> 11);
        y ^=  (y << 7) & 0x9d2c5680;
        y ^=  (y << 15) & 0xefc60000;
        y ^=  (y >>> 18);
        return y >>> (32-bits);
    }


}
