package astral.teffexf.utilities;

/**
 * One card of the home screen's visual list: its picture, its title artwork and the carousel
 * index of the visual it starts.
 */
public class ItemData {
    private final int imageResourceId;
    private final int titleImage;
    private final int carouselIndex;

    public ItemData(int imageResourceId, int titleImage, int carouselIndex) {
        this.imageResourceId = imageResourceId;
        this.titleImage = titleImage;
        this.carouselIndex = carouselIndex;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getTitleImage() {
        return titleImage;
    }

    public int getCarouselIndex() {
        return carouselIndex;
    }
}
