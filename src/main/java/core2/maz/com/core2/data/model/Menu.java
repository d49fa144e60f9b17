/*
 * Describes one menu entry by extending Item with display flags, ad switches, layout and thumbnail
 * settings, access rules, download and PDF locations, and dates kept as strings. A Menu can hold
 * child Menu objects in menus and plain Item objects in itemList, and it keeps a reference to
 * another Menu in lastMenu, so instances can be linked together. Almost every method is a direct
 * getter or setter. The only logic is in isLandscape, which resolves thumbnail orientation with a
 * fallback to a second Menu, and in addItem, which appends to the item list.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Menu extends Item {
    /**
     * showAd starts true and the other flags on this line start false; isSection and isHideTitle
     * are read through isSection() and isHideTitle() and written through setSection and
     * setHideTitle.
     */
    private boolean showAd = true, isSection, noMenu, shareable, isHideTitle;
    private String bannerId;
    /**
     * Both ad flags default to true, so an entry shows these ads unless a setter turns them off.
     */
    private boolean showGigyaAd = true, showVideoAd = true;
    private String customUrl, logo;
    private boolean customVisited;
    /**
     * Holds whatever Menu reference is passed to setLastMenu, without copying it and without
     * making any link back.
     */
    private Menu lastMenu;
    private boolean special;
    /**
     * Stays null until setMenus is called, unlike itemList, so callers must check for null before
     * iterating.
     */
    private ArrayList<Menu> menus;
    private boolean locked;
    private String coverDate;
    /**
     * Read through isDefault() and written through setDefault(aDefault).
     */
    private boolean isDefault;
    private MenuAccess menuAccess;
    private String layout;
    private String thumbOrientation;
    private String label;
    private boolean lastViewed;
    private String pdfUrl;
    /**
     * modified, published, coverDate and hpubModified are kept as raw strings, and no parsing or
     * format check happens here.
     */
    private String modified, published;
    private boolean registerWall;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private boolean displayFeaturedHeader;
    private String duration;
    /**
     * Stored as the map reference that is passed in; values are untyped Objects, so readers must
     * cast them.
     */
    private Map<String, Object> spotxKvp;
    /**
     * This is an int despite its prefix, starts at 0, and is read through getIsSortingKey.
     */
    private int isSortingKey = 0;
    private String feedTitle;
    private boolean showDownload;
    private String hpubModified, hpubUrl, hpubInfo, downloadUrl;
    /**
     * Starts as an empty list so that addItem works on a fresh instance; setItemList replaces it
     * with whatever list is passed, including null.
     */
    private ArrayList<Item> itemList = new ArrayList<>();
    private boolean isTabletDefault;
    private boolean webViewDefault;
    private List<String> blockCountries;
    private String contentNavBarTitleType;
    private String layoutPattern;
    private boolean autoCaching;
    private String sectionName;
    private String mazIDSectionType;

    /**
     * Returns the stored list itself, so changes made by a caller are seen by every other holder
     * of this Menu.
     */
    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    /**
     * Keeps the caller's list rather than a copy; later additions through addItem go into that
     * same list.
     */
    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    public boolean isHideTitle() {
        return isHideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        isHideTitle = hideTitle;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public int getIsSortingKey() {
        return isSortingKey;
    }

    public void setIsSortingKey(int isSortingKey) {
        this.isSortingKey = isSortingKey;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this Menu.
     */
    public ArrayList<Item> getItemList() {
        return itemList;
    }

    /**
     * Appends to the current itemList and keeps duplicates, as ArrayList allows them; it throws
     * NullPointerException if setItemList(null) was called earlier.
     */
    public void addItem(Item item) {
        this.itemList.add(item);
    }

    public String getCoverDate() {
        return coverDate;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public MenuAccess getMenuAccess() {
        return menuAccess;
    }

    public String getLayout() {
        return layout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    /**
     * Resolves thumbnail orientation: this entry's own value wins when AppUtils.isEmpty reports it
     * non-empty, otherwise the given menu's value is used, and if both are empty the result is
     * false. For example, an own value of null with a menu value of "landscape" gives true, while
     * an own value of "portrait" with a menu value of "landscape" gives false, because the menu
     * never overrides a value that is present.
     */
    public boolean isLandscape(Menu menu) {
        // menu is used only on this branch, so it may be null when this entry has its own
        // orientation but must not be null otherwise.
        if (AppUtils.isEmpty(getThumbOrientation())) {
            if (!AppUtils.isEmpty(menu.getThumbOrientation()))
                return menu.getThumbOrientation().equals("landscape");
            else
                return false;
        } else {
            // The match is exact and case-sensitive, so a value such as "Landscape" yields false.
            return getThumbOrientation().equals("landscape");
        }
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public boolean isSection() {
        return isSection;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public boolean isCustomVisited() {
        return customVisited;
    }

    public Menu getLastMenu() {
        return lastMenu;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isNoMenu() {
        return noMenu;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public void setRegisterWall(boolean registerWall) {
        this.registerWall = registerWall;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShowGigyaAd() {
        return showGigyaAd;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    /**
     * The phone and pad PDF-view flags are independent, and neither one falls back to the other.
     */
    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setMenuAccess(MenuAccess menuAccess) {
        this.menuAccess = menuAccess;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setCustomVisited(boolean customVisited) {
        this.customVisited = customVisited;
    }

    public void setLastMenu(Menu lastMenu) {
        this.lastMenu = lastMenu;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNoMenu(boolean noMenu) {
        this.noMenu = noMenu;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastViewed(boolean lastViewed) {
        this.lastViewed = lastViewed;
    }

    public void setShowGigyaAd(boolean showGigyaAd) {
        this.showGigyaAd = showGigyaAd;
    }

    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    /**
     * The field isTabletDefault is read through isTabletDefault() and written through
     * setTabletDefault.
     */
    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public void setTabletDefault(boolean tabletDefault) {
        isTabletDefault = tabletDefault;
    }

    /**
     * Returns the stored list as given, or null if setBlockCountries was never called.
     */
    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public void setAutoCaching(boolean autoCaching) {
        this.autoCaching = autoCaching;
    }

    /**
     * Returned exactly as stored, with no mapping to any fixed set of values.
     */
    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public void setMazIDSectionType(String mazIDSectionType) {
        this.mazIDSectionType = mazIDSectionType;
    }
}
