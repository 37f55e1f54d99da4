/*
 * Parses one product JSON object into public fields and lists, then derives display data from
 * them: a share URL, an HTML description, the description's image URLs and the main thumbnail. The
 * JSON constructor builds the combinations before the options, because each option is filtered
 * against them. It also sorts the slides, so later readers see them in sorted order.
 * getDescriptionHtml and getDescriptionListImages both walk the descriptions list built by the
 * constructor and produce the same image URL for each photo entry. replaceTagsInString fills
 * placeholders with the id and with the URL from getShareUrl.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProduct extends AbsCommerceBaseModel {

    // Attributes
    public int         media;
    public String      title;
    public String      meta_title;
    public String      summary;
    public String      slug;
    public boolean     highlight;
    public String      pdf_name;
    public String      pdf;
    public boolean     show_similar_products;

    public GBProductCombinations combinations;

    /**
     * Collection ids in JSON order; stays null when the JSON has no "collections" array.
     */
    private int[] collections;

    /**
     * Contains the product options, in the order of the "options" array.
     */
    public List<GBProductOption> options;

    /**
     * Contains the product options, keyed by option id.
     */
    public Map<String, GBProductOption> mapOptions;


    // Relation 1-N
    public List<GBVariantSimilar>       similar_products;
    public List<GBMedia>                slides;
    public List<GBProductDescription>   descriptions;



    public GBProduct() {
        super();
    }

    /**
     * The base class parses the shared fields first, including the id that replaceTagsInString
     * uses; a null object leaves every field declared here at its default.
     */
    public GBProduct(final JSONObject objCommerce) {
        super(objCommerce);

        if(objCommerce != null) {
            this.title              = Utils.retrieveStringValueFromJsonObject(objCommerce, "title", "");
            this.summary            = Utils.retrieveStringValueFromJsonObject(objCommerce, "summary", "");
            this.slug               = Utils.retrieveStringValueFromJsonObject(objCommerce, "slug", "");
            this.highlight          = objCommerce.optBoolean("highlight",       false);
            this.pdf_name           = Utils.retrieveStringValueFromJsonObject(objCommerce, "pdf_name", "");
            this.pdf                = Utils.retrieveStringValueFromJsonObject(objCommerce, "pdf", "");
            this.show_similar_products  = objCommerce.optBoolean("show_similar_products", false);

            // Combinations
            this.combinations = new GBProductCombinations(objCommerce.optJSONArray("combinations"));

            final JSONArray arrCollections = objCommerce.optJSONArray("collections");
            if (arrCollections != null) {
                // Each entry is read with optInt, so a non-numeric entry becomes 0.
                this.collections = new int[arrCollections.length()];
                for(int i = 0 ; i < arrCollections.length() ; i++) {
                    this.collections[i] = arrCollections.optInt(i);
                }
            }

            // Product options

            options     = new ArrayList<GBProductOption>();
            mapOptions  = new HashMap<>();
            final JSONArray arrProductOptions = objCommerce.optJSONArray("options");
            // The options list keeps JSON order while mapOptions indexes the same objects by id;
            // with a duplicate id both options stay in the list but only the later one stays in
            // the map.
            for(int i = 0 ; i < arrProductOptions.length() ; i++) {
                GBProductOption productOption      = new GBProductOption(arrProductOptions.optJSONObject(i));
                // Needs this.combinations, built just above, so this loop must stay after the
                // combinations step.
                productOption.filterOptionValuesCombinations(this.combinations);
                options.add(productOption);
                mapOptions.put(productOption.id, productOption);
            }



            // RELATION - Similar
            final JSONArray arrProductsSimilar = objCommerce.optJSONArray("similar_products");
            this.similar_products = new ArrayList<GBVariantSimilar>();
            for(int i = 0 ; i < arrProductsSimilar.length() ; i++) {
                GBVariantSimilar productSimilar = new GBVariantSimilar(arrProductsSimilar.optJSONObject(i));
                similar_products.add(productSimilar);
            }

            // RELATION - Content : Slides
            final JSONArray arrProductSlides = objCommerce.optJSONArray("slides");
            this.slides = new ArrayList<GBMedia>();
            for(int i = 0 ; i < arrProductSlides.length() ; i++) {
                GBMedia productSlide = new GBMedia(arrProductSlides.optJSONObject(i));
                slides.add(productSlide);
            }
            // Slides end up in GBMedia's natural ordering, not in JSON order.
            Collections.sort(slides);


            // Description
            this.descriptions = new ArrayList<GBProductDescription>();
            // The key is the singular "description"; generateDescriptionObject builds the subclass
            // that matches each entry's type, which is what lets getDescriptionHtml cast by type.
            final JSONArray arrProductDescription = objCommerce.optJSONArray("description");
            if (arrProductDescription != null) {
                for(int i = 0 ; i < arrProductDescription.length() ; i++) {
                    GBProductDescription productDescription = GBProductDescription.generateDescriptionObject(arrProductDescription.optJSONObject(i));
                    descriptions.add(productDescription);
                }
            }


            // Id of the slide used as the main thumbnail; a missing key gives 0.
            this.media = objCommerce.optInt("media");
        }
    }

    /**
     * Uses the configured mobile URL when it is valid, otherwise the app base URL, then appends
     * "/products/" and the slug, so the slug "red-shoe" gives the base followed by
     * "/products/red-shoe".
     */
    public String getShareUrl(final String languageId) {
        String mobileUrl = Settings.getMobileUrl();
        return ((!Utils.isStringValid(mobileUrl)) ? GBLinksManager.getAppBaseURL() : mobileUrl) + "/products/" + slug;
    }

    /**
     * Concatenates the entries in list order with no separators. Text, quote and embed content is
     * appended as-is, photos become img tags whose click calls image.onImageClick with the URL,
     * and any other type adds nothing. Returns "" when descriptions is null or empty.
     */
    public String getDescriptionHtml() {

        StringBuilder builder = new StringBuilder();

        if (descriptions != null) {
            for (GBProductDescription description : descriptions) {

                switch (description.type) {
                    case TEXT:
                        // Content
                        GBProductDescriptionText desc = (GBProductDescriptionText) description;
                        builder.append(desc.content);
                        break;

                    case QUOTE:
                        // Content
                        GBProductDescriptionQuote quote = (GBProductDescriptionQuote) description;
                        builder.append(quote.content);
                        break;

                    case EMBED:
                        // Content
                        GBProductDescriptionEmbed embed = (GBProductDescriptionEmbed) description;
                        builder.append(embed.content.content);
                        break;

                    case PHOTO:

                        // Content
                        GBProductDescriptionImage image = (GBProductDescriptionImage) description;
                        // Same format and size as in getDescriptionListImages, so the clicked URL
                        // matches an entry of that list.
                        String imageUrl = image.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                        String tag = "<img src=\"" + imageUrl + "\" onClick=\"image.onImageClick('" + imageUrl + "');\"  />";
                        builder.append(tag);
                        break;
                    default:
                        break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns "" for input that Utils.isStringValid rejects; otherwise replaces every [PRODUCT_ID]
     * with id and every [PRODUCT_URL] with the share URL.
     */
    public String replaceTagsInString(String htmlDescription) {
        if (!Utils.isStringValid(htmlDescription)) {
            return "";
        }

        return htmlDescription.replace("[PRODUCT_ID]", id).replace("[PRODUCT_URL]", getShareUrl(""));
    }

    /**
     * Photo URLs in description order, the same ones that getDescriptionHtml embeds; the list is
     * empty when there are none.
     */
    public ArrayList<String> getDescriptionListImages() {

        ArrayList<String> images = new ArrayList<String>();

        if (descriptions != null) {
            for (GBProductDescription description : descriptions) {

                if (description.type == GBProductDescription.Type.PHOTO) {

                    // Content
                    GBProductDescriptionImage image = (GBProductDescriptionImage) description;
                    String imageUrl = image.content.getMediaUrl(SettingsConstants.ThumbFormat.WIDE, CommonConstants.ImageSize.FULLSCREEN_WIDTH);
                    images.add(imageUrl);
                }
            }
        }

        return images;
    }

    public int[] getCollections() {
        return collections;
    }

    /**
     * Returns -1 for an index outside 0 to length-1, so index 3 on three collections gives -1.
     */
    public int getCollectionIdFromIndex(int index) {

        if (index < 0 || index >= collections.length)
            return -1;

        return collections[index];
    }

    /**
     * Compares each slide id with media as text, so media 42 matches the slide id "42". The loop
     * does not stop at a match, so the last matching slide wins, and null is returned when none
     * match.
     */
    public String getMainThumbnail(SettingsConstants.ThumbFormat ratio, CommonConstants.ImageSize size) {

        String mainImage = null;
        String id = "" + media;
        for (GBMedia slide : slides) {
            if (slide.id.contentEquals(id))
                mainImage = slide.getMediaUrl(ratio, size);
        }

        return mainImage;
    }
}
