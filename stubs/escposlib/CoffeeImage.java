// Stand-in for the repackaged escpos-coffee image interface: the served library's CoffeeImage, with getSubimage returning this type.
package escposlib;

public interface CoffeeImage extends com.github.anastaciocintra.escpos.image.CoffeeImage {
    @Override
    CoffeeImage getSubimage(int x, int y, int width, int height);
}
