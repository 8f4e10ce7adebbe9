/*
 * Pairs a search tag with a list of image URLs. The setter stores the given list reference, and
 * the getter returns that same list, which is null until set.
 */
package melrilia.real_state_agent.model;

import java.util.List;

public class PropertySearch {
    private List<String> imageUrl;
    private String searchTag;

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
}
