// Stand-in for the repackaged escpos-coffee EscPosImage: the served library's raster of a CoffeeImage through a bitonal algorithm.
package escposlib;

import com.github.anastaciocintra.escpos.image.Bitonal;

public class EscPosImage extends com.github.anastaciocintra.escpos.image.EscPosImage {
    public EscPosImage(CoffeeImage image, Bitonal algorithm) {
        super(image, algorithm);
    }
}
