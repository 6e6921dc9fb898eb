package n6;

import com.qualaro.model.CartProduct;

import java.util.List;

public final class KartRocketPriceHelper {
    private KartRocketPriceHelper() {
    }

    /**
     * The line's product in allProducts (the backend's fresh data), else the line itself.
     */
    public static CartProduct findProduct(CartProduct item, List<CartProduct> allProducts) {
        if (allProducts != null)
            for (CartProduct product : allProducts)
                if (product.productID.equals(item.productID))
                    return product;
        return item;
    }
}
