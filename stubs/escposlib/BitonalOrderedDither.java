// Stand-in for the repackaged escpos-coffee BitonalOrderedDither: the served library's ordered dither to black and white.
package escposlib;

public class BitonalOrderedDither extends com.github.anastaciocintra.escpos.image.BitonalOrderedDither {
}
