// Stand-in for the repackaged escpos-coffee EscPos: the served library's ESC/POS writer on an OutputStream.
package escposlib;

import java.io.OutputStream;

/** write(RasterBitImageWrapper, EscPosImage) is the library's write(ImageWrapperInterface, EscPosImage). */
public class EscPos extends com.github.anastaciocintra.escpos.EscPos {
    public EscPos(OutputStream out) {
        super(out);
    }
}
