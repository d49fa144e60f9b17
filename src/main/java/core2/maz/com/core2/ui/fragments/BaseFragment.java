/*
 * Hosts one home-screen section inside a FrameLayout and shows the current level of that section.
 * Every opening path builds an argument bundle, picks a theme fragment by layout name, and pushes
 * it on the section's stack in CachingManager's fragment-stack map. It then sets the MainActivity
 * title and swaps the fragment into the container. When the activity is created, the top of an
 * existing stack is shown again; otherwise the section itself opens as a web page, a module or an
 * ordinary list.
 */
package core2.maz.com.core2.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Host of one section (tab) of the home screen. It shows the theme fragment of the section and of every sub-menu
 * the user opens inside it; the opened fragments are kept in MainActivity.mStacks for the back button.
 */
public class BaseFragment extends Fragment {

    /**
     * Key of this section's stack in the shared map; set both in newInstance and from the
     * arguments in onCreate, so it is restored when the system re-creates the fragment.
     */
    public int sectionIdentifier;

    public static BaseFragment newInstance(int sectionIdentifier, Menu section) {
        BaseFragment fragment = new BaseFragment();
        fragment.sectionIdentifier = sectionIdentifier;
        Bundle bundle = new Bundle();
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putSerializable("section", section);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Re-read from the arguments because a fragment re-created by the system goes through
            // the no-argument constructor and loses the field set in newInstance.
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // Fixed id that child transactions target; each section uses the same id inside its own
        // child fragment manager.
        layout.setId(R.id.section_container);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Stack<Fragment> stack = getStack();
        // A non-empty stack means the section was shown before, so its top fragment is shown again
        // instead of rebuilding from the section, keeping the user's depth.
        if (stack != null && !stack.isEmpty()) {
            replaceFragment(stack.lastElement());
        } else if (getArguments() != null && getArguments().getSerializable("section") != null) {
            Menu section = (Menu) getArguments().getSerializable("section");
            // A "web" type takes precedence over the layout; "module" layouts use the modular
            // overload, which adds the menu identifier, and all others open as a list with the
            // section as parent.
            if ("web".equalsIgnoreCase(section.getType())) {
                showWebPage(section);
            } else if ("module".equalsIgnoreCase(section.getLayout())) {
                replaceFragment(section.getTitle(), sectionIdentifier, AppFeedManager.getMenus(section.getIdentifier()),
                        section.getLayout(), section, (MainActivity) getActivity());
            } else {
                replaceFragment(section.getTitle(), sectionIdentifier, AppFeedManager.getMenus(section.getIdentifier()),
                        section.getLayout(), section.getIdentifier());
            }
        }
    }

    /** Opens the theme fragment of a sub-menu (parentId) with its items. */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, String parentId) {
        push(title, position, createFragment(layout, arguments(title, menus, parentId)));
    }

    /** Opens a modular sub-menu. */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, Menu menu, MainActivity activity) {
        Bundle bundle = arguments(title, menus, menu.getIdentifier());
        // Modular fragments receive the menu's identifier twice, as parentId and as
        // menuIdentifier.
        bundle.putString("menuIdentifier", menu.getIdentifier());
        push(title, position, createFragment(layout, bundle));
    }

    /** Opens a sub-menu from a deep link; articleId is the item to open in it. */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, String articleId,
                                MainActivity activity, String parentId) {
        Bundle bundle = arguments(title, menus, parentId);
        bundle.putString("articleId", articleId);
        // For a module deep link the parent id also serves as menuIdentifier, matching the modular
        // overload.
        if ("module".equalsIgnoreCase(layout)) {
            bundle.putString("menuIdentifier", parentId);
        }
        push(title, position, createFragment(layout, bundle));
    }

    /** Opens the detail of an item (podcast / video) of a list; position is the item's index in menus. */
    public void replaceFragment(String title, int position, ArrayList<Menu> menus, String layout, String parentId, int itemPosition) {
        Bundle bundle = arguments(title, menus, parentId);
        // Here position is used for the title, while the item's index travels in the bundle under
        // "position".
        bundle.putInt("position", itemPosition);
        push(title, position, createFragment(layout, bundle));
    }

    /** Shows the page of a "web" section or item in the section (WebViewFragment as section content). */
    public void showWebPage(Menu web) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", web);
        // position and sectionIdentifier both carry the section index, and is_section_key marks
        // the page as section content rather than a standalone article.
        bundle.putInt("position", sectionIdentifier);
        bundle.putBoolean("is_section_key", true);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        bundle.putString("title", web.getTitle());
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        push(web.getTitle(), sectionIdentifier, fragment);
    }

    /** Shows again a fragment that is already in the section's stack. */
    public void replaceFragment(Fragment fragment) {
        // Skips when this host is not attached, when there is nothing to show, or when the
        // fragment is already added, because adding an already-added fragment in a transaction
        // throws.
        if (!isAdded() || fragment == null || fragment.isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets restores and deep links swap content even after the
        // activity state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.section_container, fragment).commitAllowingStateLoss();
    }

    /** Opens an intermediate level (a tab menu) of a deep link path. */
    public void replaceAndFragment(String title, String identifier, int position, ArrayList<Menu> menus, String layout, MainActivity activity) {
        replaceFragment(title, position, menus, layout, identifier);
        activity.setTitle(title, position);
    }

    private Bundle arguments(String title, ArrayList<Menu> menus, String parentId) {
        Bundle bundle = new Bundle();
        // The menus go in serialized, so each theme fragment reads its own list from the
        // arguments.
        bundle.putSerializable("list", menus);
        bundle.putString("title", title);
        bundle.putString("parentId", parentId);
        bundle.putInt("sectionIdentifier", sectionIdentifier);
        return bundle;
    }

    private void push(String title, int position, Fragment fragment) {
        Stack<Fragment> stack = getStack();
        if (stack != null) {
            // The fragment is recorded before it is shown; with no map there is no history, but
            // the fragment is still displayed.
            stack.push(fragment);
        }
        // The title is set only when hosted by MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTitle(title, position);
        }
        replaceFragment(fragment);
    }

    // the section's stack in MainActivity.mStacks (shared through CachingManager, so it also works before attach)
    private Stack<Fragment> getStack() {
        // Creates the section's stack on first use and puts it in the map, so later calls get the
        // same Stack; returns null only when the map itself is absent.
        HashMap<Integer, Stack<Fragment>> stacks = CachingManager.getFragmentStack();
        if (stacks == null) {
            return null;
        }
        Stack<Fragment> stack = stacks.get(sectionIdentifier);
        if (stack == null) {
            stack = new Stack<>();
            stacks.put(sectionIdentifier, stack);
        }
        return stack;
    }

    // the theme fragment that shows a menu of the given layout
    private Fragment createFragment(String layout, Bundle bundle) {
        // On staging builds a stored test theme replaces the layout, except for module layouts and
        // when the stored value is empty or equals the default theme name.
        if (AppConfig.IS_STAGING) {
            String testLayout = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(testLayout) && !testLayout.equalsIgnoreCase(getString(R.string.default_layout_theme))
                    && !"module".equalsIgnoreCase(layout)) {
                layout = testLayout;
            }
        }
        Fragment fragment;
        // A null layout is matched as "", which like any unknown name reaches default and yields
        // DetailViewFragment.
        switch (layout == null ? "" : layout) {
            case "bigcards":
                // No break: "bigcards" resets this section's big-card count to 0 and then falls
                // through to RecyclerFragment like the other list styles.
                ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
            case "coverList":
            case "cards":
            case "mosaic":
            case "list":
            case "edge":
            case "fullTile":
            case "text":
            case "videoGrid":
                fragment = new RecyclerFragment();
                break;
            case "carousel":
                fragment = new CarouselFragment();
                break;
            case "grid":
                fragment = new GridFragment();
                break;
            case "module":
                fragment = new ModularFragment();
                break;
            case "podcast":
                fragment = new PodCastFragment();
                break;
            case "podcastdetail":
                fragment = new PodCastDetailFragment();
                break;
            case "chooser":
                fragment = new ImageChooserFragment();
                break;
            default:
                fragment = new DetailViewFragment();
        }
        // Every theme fragment receives the bundle built by the caller, including the section
        // index.
        fragment.setArguments(bundle);
        return fragment;
    }
}
