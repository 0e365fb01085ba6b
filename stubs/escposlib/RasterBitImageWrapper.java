// Stand-in for the repackaged escpos-coffee RasterBitImageWrapper: the served library's GS v 0 raster image command.
package escposlib;

public class RasterBitImageWrapper extends com.github.anastaciocintra.escpos.image.RasterBitImageWrapper {
}
