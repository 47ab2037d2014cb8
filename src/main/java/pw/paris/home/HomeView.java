/*
 * Builds the home screen as absolutely positioned child views inside a FrameLayout, choosing a
 * wide or a tall arrangement from the size passed in. The constructor reads the player name from
 * the activity's preferences and calls buildDesktop or buildPhone. Each of those scales a fixed
 * reference design and calls the add* methods with computed coordinates. The add* methods store
 * the profile, version and play cards and their changing labels in fields, so bindUserState must
 * run after them; it fills texts, accessibility descriptions and the install badge colour from a
 * StatusInfo. Clicks on the menu buttons and cards are routed back to the activity.
 */
package pw.paris.home;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravito.portal.StartActivity;

public final class HomeView extends FrameLayout {
    /**
     * MENU_ITEM_IDS, MENU_LABELS and ICON_IDS are parallel arrays indexed by menu position.
     * addMenuButtons reads six positions, so each array needs at least six entries, and it treats
     * the first entry as home and the last of MENU_ITEM_IDS as exit.
     */
    public static final int[] MENU_ITEM_IDS = {
            Section.HOME, Section.VERSION, Section.STORE,
            Section.NEWS, Section.SETTINGS, Section.EXIT
    };
    public static final String[] MENU_LABELS = {
            "Главная", "Версия игры", "Магазин",
            "Новости", "Настройки", "Выход"
    };
    public static final int[] ICON_IDS = {1, 2, 3, 4, 5, 6};

    public final StartActivity activity;
    public final HomeStyler factory;
    public final String playerName;

    public FrameLayout profileCard;
    public FrameLayout versionCard;
    public FrameLayout playCard;
    public TextView nameText;
    public TextView versionText;
    public TextView titleText;
    public View installBadge;

    /**
     * For example, 1280x720 is wide because 1280 ≥ 720*1.32 = 950.4, so it gets the desktop
     * layout; 720x1280 gets the phone layout. Child clipping is turned off so children can draw
     * outside their bounds.
     */
    public HomeView(StartActivity activity, int width, int height) {
        super(activity);
        this.activity = activity;
        this.factory = activity.styler;
        // An empty string means no name is stored; the builders and bindUserState test isEmpty()
        // to show fallback text instead.
        this.playerName = activity.prefs.getString("localName", "");
        setClipToPadding(false);
        setClipChildren(false);
        if (width >= height * 1.32f) {
            buildDesktop(width, height);
        } else {
            buildPhone(width, height);
        }
        // This must follow the build call, since bindUserState writes into fields that only the
        // add* methods assign.
        bindUserState(activity.buildStatusInfo());
    }

    private void buildPhone(int width, int height) {
        // s fits the 425x730 reference into the view. For example, 850x2000 gives min(2, 2.74) =
        // 2, so airPocket is 1460 and slack is 540 spare vertical pixels.
        float s = Math.min(width / 425f, height / 730f);
        float margin = 18 * s;
        float contentWidth = Math.min(width - margin * 2f, 496f * s);
        float bottom = height - margin;
        float airPocket = 730f * s;
        // Only the welcome text uses slack, moving down by 45% of it. The other blocks are pinned
        // to the top margin or to the bottom.
        float slack = Math.max(0f, height - airPocket);

        float menuWidth = contentWidth;
        float menuHeight = 72f * s;
        float menuX = (width - menuWidth) / 2f;
        float menuY = bottom - menuHeight;
        // On a tall screen the menu runs horizontally along the bottom edge.
        addMenuButtons(menuX, menuY, menuWidth, menuHeight, true);

        addProfileCard(menuX, margin, menuWidth, 83f * s);
        addWelcomeText(menuX + 7f * s, 122f * s + slack * 0.45f, menuWidth - 10f * s, 76f * s);

        // These cards stack upward from bottom. News spans bottom-475s to bottom-275s, version
        // spans bottom-258s to bottom-186s, and play spans bottom-172s to bottom-88s, leaving 16s
        // above the menu top at bottom-72s.
        addNewsCard(menuX, bottom - 475f * s, menuWidth, 200f * s);
        addVersionCard(menuX, bottom - 258f * s, menuWidth, 72f * s);
        addPlayCard(menuX, bottom - 172f * s, menuWidth, 84f * s);
    }

    private void buildDesktop(int width, int height) {
        // The reference here is 1024x591, and y0 centres it vertically. For example, 2048x1400
        // gives s = min(2, 2.37) = 2 and y0 = (1400-1182)/2 = 109.
        float s = Math.min(width / 1024f, height / 591f);
        float y0 = (height - 591f * s) * 0.5f;
        float menuX = 14f * s;
        float menuY = y0 + menuX;
        float menuWidth = Math.min(148f * s, width * 0.126f);
        float menuHeight = 548f * s;

        // The column is at least 319s or 182dp wide, but never more than 36.5% of the view width.
        float contentWidth = Math.min(width * 0.365f,
                Math.max(319f * s, factory.dpToPx(182f)));
        float right = width - 21f * s;
        float cardX = right - contentWidth;
        // The version and play cards are 17s wider than the column and end 10s left of its right
        // edge, so they reach 27s further left.
        float playWidth = 17f * s + contentWidth;
        float playX = right - playWidth - 10f * s;
        float welcomeX = 22f * s + (menuX + menuWidth);

        addMenuButtons(menuX, menuY, menuWidth, menuHeight, false);
        // The welcome text fills the gap from 22s right of the menu to 30s left of the play
        // column.
        addWelcomeText(welcomeX, y0 + 364f * s,
                playX - welcomeX - 30f * s, 89f * s);
        addProfileCard(cardX, y0 + 43f * s, contentWidth, 80f * s);
        addNewsCard(cardX, y0 + 139f * s, contentWidth, 199f * s);
        addVersionCard(playX, y0 + 353f * s, playWidth, 81f * s);
        addPlayCard(playX, y0 + 449f * s, playWidth, 87f * s);
    }

    public final void addWelcomeText(float x, float y, float textWidth, float height) {
        // s scales every offset to the given height relative to an 89-unit reference.
        float s = height / 89f;
        View accent = new View(activity);
        HomeStyler.placeView(this, accent, x, y, 7f * s, height);
        accent.setBackground(HomeStyler.solidBackground(0xFFFFC82C, 4f * s));
        // The heading size shrinks so the first line fits the text width. For example, s = 1 and
        // textWidth = 436 give (436-26)/10.25 = 40, which is below 44, so 40 is used.
        float heading = Math.min(44f * s, (textWidth - 26f * s) / 10.25f);
        TextView title1 = factory.createAutoSizeLabel("Приветствуем,", heading, 760,
                0xFFFDFCFF);
        HomeStyler.placeView(this, title1, x + 26f * s, y - 2f * s,
                textWidth - 26f * s, 54f * s);
        String displayName = playerName.isEmpty() ? "наш пользователь!" : playerName + "!";
        // For the default greeting the span starts after the first word and its space. With a
        // name, the whole string, including the "!", is coloured.
        SpannableString nameSpan = new SpannableString(displayName);
        // Highlights the name, or everything after "наш " for the default greeting
        nameSpan.setSpan(new ForegroundColorSpan(0xFFFFC82C), playerName.isEmpty() ? 4 : 0,
                nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView title2 = factory.createAutoSizeLabel(nameSpan, heading, 760, 0xFFFDFCFF);
        HomeStyler.placeView(this, title2, x + 26f * s, y + 39f * s,
                textWidth - 26f * s, 54f * s);
        // Both greeting lines get the same tight letter spacing and drop shadow.
        for (TextView title : new TextView[]{title1, title2}) {
            title.setLetterSpacing(-0.024f);
            title.setShadowLayer(10f * s, 0f, 3f * s, 0xF0000000);
        }
    }

    public final void addPlayCard(float x, float y, float width, float height) {
        float s = height / 87f;
        // The card's label stays empty until bindUserState sets titleText; a click calls the
        // activity's launchGame.
        playCard = HomeStyler.newClippedLayout(activity);
        HomeStyler.placeView(this, playCard, x, y, width, height);
        playCard.setBackground(HomeStyler.gradientBackground(0xFFFFB708, 0xFFFF9303,
                25f * s, 1, 0x88FFE588));
        playCard.setElevation(factory.dpToPx(7f));

        View icon = new IconView(activity, 9, 0xFFFDFCFF);
        HomeStyler.placeView(playCard, icon, width * 0.5f - 84f * s, 25f * s, 37f * s, 37f * s);

        titleText = factory.createAutoSizeLabel("", 26f * s, 760, 0xFFFDFCFF);
        HomeStyler.placeView(playCard, titleText, width * 0.5f - 28f * s, 15f * s,
                width * 0.5f + 14f * s, height - 30f * s);
        titleText.setShadowLayer(4f * s, 0f, s, 0x552C1501);
        factory.setupClickable(playCard, "Играть", 25f * s,
                activity::launchGame);
    }

    public final void addMenuButtons(float x, float y, float width, float height,
                                     boolean horizontal) {
        // Buttons share one panel, and the smaller side of the panel sets its corner radius.
        FrameLayout menu = HomeStyler.newClippedLayout(activity);
        HomeStyler.placeView(this, menu, x, y, width, height);
        float units = Math.min(width, height);
        float selectedSize = units * 0.208f;
        menu.setBackground(HomeStyler.gradientBackground(0xF2100E13, 0xED0E0E11,
                selectedSize, Math.max(1, factory.dpToPx(0.8f)), 0x20FFFFFF));
        menu.setElevation(factory.dpToPx(5f));

        // When horizontal, each of the six buttons gets a width/6 cell. When vertical, unit maps
        // the 548-unit reference height, and items holds each button's reference centre y.
        float unit = horizontal ? width / 6f : height / 548f;
        float[] items = {69f, 153f, 231f, 309f, 386f, 490f};
        // For example, a horizontal 425x72 panel gives unit = 70.83, so iconSize = min(57.6, 60.2)
        // = 57.6.
        float iconSize = Math.min(horizontal ? height * 0.80f : width * 0.61f,
                horizontal ? unit * 0.85f : unit * 74f);
        for (int i = 0; i < 6; i++) {
            float cx = horizontal ? (i + 0.5f) * unit : width * 0.525f;
            float cy = horizontal ? height / 2f : unit * items[i];
            float buttonWidth = horizontal ? unit : width;
            float buttonHeight = horizontal ? height : unit * 77f;
            FrameLayout button = HomeStyler.newClippedLayout(activity);
            HomeStyler.placeView(menu, button, cx - buttonWidth * 0.5f, cy - buttonHeight * 0.5f,
                    buttonWidth, buttonHeight);
            int itemId = MENU_ITEM_IDS[i];
            boolean home = i == 0;
            boolean exit = i == MENU_ITEM_IDS.length - 1;
            // Only the home and exit buttons get a backing plate: a gradient for home and a
            // translucent dark fill for exit.
            if (home || exit) {
                View plate = new View(activity);
                HomeStyler.placeView(button, plate, (buttonWidth - iconSize) / 2f,
                        (buttonHeight - iconSize) / 2f, iconSize, iconSize);
                plate.setBackground(home
                        ? HomeStyler.gradientBackground(0xFFFFC51B, 0xFFFF9300, iconSize * 0.23f,
                                1, 0x66FFDF75)
                        : HomeStyler.solidBackground(0xAB1B1B20, iconSize * 0.23f));
            }
            // The exit glyph is drawn slightly smaller than the others.
            float glyph = iconSize * (exit ? 0.48f : 0.54f);
            int iconColor = home ? 0xFFFDFCFF : 0xFFBFBDD1;
            View icon = new IconView(activity, ICON_IDS[i], iconColor);
            HomeStyler.placeView(button, icon, (buttonWidth - glyph) / 2f,
                    (buttonHeight - glyph) / 2f, glyph, glyph);
            // itemId is a fresh local in each pass, so each lambda opens its own section.
            factory.setupClickable(button, MENU_LABELS[i], iconSize * 0.22f,
                    () -> activity.openSection(itemId));
            // Only the home button starts in the selected state.
            button.setSelected(home);
        }
    }

    public final void addNewsCard(float x, float y, float width, float height) {
        float s = height / 199f;
        float pad = 19f * s;
        FrameLayout card = createCard(x, y, width, height, pad);

        TextView title = factory.createAutoSizeLabel("Новости", pad, 750, 0xFFFDFCFF);
        HomeStyler.placeView(card, title, 17f * s, 13f * s, width - 115f * s, 29f * s);
        // The unread pill shows while the "seen_26604" preference is false. The same flag picks
        // the card's click label below; nothing in this method sets it.
        if (!activity.prefs.getBoolean("seen_26604", false)) {
            TextView fresh = factory.createAutoSizeLabel("3 новых", 10.6f * s, 750, 0xFF1A1516);
            HomeStyler.placeView(card, fresh, width - 77f * s, 18f * s, 59f * s, 20f * s);
            fresh.setGravity(Gravity.CENTER);
            fresh.setBackground(HomeStyler.solidBackground(0xFFFFC82C, 12f * s));
        }

        // Rows sit 40s apart, starting at 49s, 89s and 129s. They read the first three entries of
        // ROW_IDS and FEATURE_TEXTS, and each text entry must hold a title and a detail string.
        for (int i = 0; i < 3; i++) {
            float lineY = (49f + i * 40f) * s;
            FrameLayout row = HomeStyler.newClippedLayout(activity);
            HomeStyler.placeView(card, row, 17f * s, lineY, 30f * s, 30f * s);
            row.setBackground(HomeStyler.gradientBackground(0xFFFFC51B, 0xFFFF9300,
                    9f * s, 1, 0x66FFDF75));
            View rowIcon = new IconView(activity, StartActivity.ROW_IDS[i], 0xFF1A1516);
            HomeStyler.placeView(row, rowIcon, 5f * s, 5f * s, 20f * s, 20f * s);

            String[] text = StartActivity.FEATURE_TEXTS[i];
            TextView feature = factory.createAutoSizeLabel(text[0], 14f * s, 680, 0xFFFDFCFF);
            HomeStyler.placeView(card, feature, 57f * s, lineY - 3f * s, width - 70f * s, 21f * s);
            TextView detail = factory.createAutoSizeLabel(text[1], 11.3f * s, 500, 0xFFBFBDD1);
            HomeStyler.placeView(card, detail, 57f * s, lineY + 15f * s, width - 70f * s, 16f * s);
        }

        TextView link = factory.createAutoSizeLabel("Все новости LumenCraft",
                11.3f * s, 700, 0xFFFFC82C);
        HomeStyler.placeView(card, link, 17f * s, 166f * s, width - 34f * s, 22f * s);
        // The whole card, not just the link label, opens the news section.
        factory.setupClickable(card, activity.prefs.getBoolean("seen_26604", false)
                        ? "Все новости LumenCraft" : "Новости, три новых записи",
                18f * s, () -> activity.openSection(Section.NEWS));
    }

    /**
     * The shared dark card style is used by the news, profile and version cards. radius sets the
     * corner rounding, and the card is added directly to this view.
     */
    public final FrameLayout createCard(float x, float y, float width, float height, float radius) {
        FrameLayout card = HomeStyler.newClippedLayout(activity);
        HomeStyler.placeView(this, card, x, y, width, height);
        card.setBackground(HomeStyler.gradientBackground(0xEF1E1923, 0xE9121017,
                radius, 1, 0x24FFFFFF));
        card.setElevation(factory.dpToPx(4f));
        return card;
    }

    public final void addProfileCard(float x, float y, float width, float height) {
        float s = height / 80f;
        float radius = 20f * s;
        profileCard = createCard(x, y, width, height, radius);
        // The avatar index comes from the "portrait" preference and defaults to 0.
        View avatar = new PixelArtView(activity, activity.prefs.getInt("portrait", 0));
        HomeStyler.placeView(profileCard, avatar, 14f * s, 11f * s, 56f * s, 56f * s);
        // The same primary text is used as the profile card's click label here and as the start of
        // its content description in bindUserState.
        String primary = playerName.isEmpty() ? "Мой профиль" : playerName;
        TextView name = factory.createAutoSizeLabel(primary, 22f * s, 700, 0xFFFDFCFF);
        HomeStyler.placeView(profileCard, name, 87f * s, 11f * s, width - 136f * s, 30f * s);
        nameText = factory.createAutoSizeLabel("", 16f * s, 500, 0xFFBFBDD1);
        HomeStyler.placeView(profileCard, nameText, 87f * s, 40f * s, width - 130f * s, 27f * s);
        View arrow = new IconView(activity, 7, 0xFFBFBDD1);
        HomeStyler.placeView(profileCard, arrow, width - 41f * s, 28f * s, 23f * s, 23f * s);
        factory.setupClickable(profileCard, primary, radius,
                () -> activity.openSection(Section.PROFILE));
    }

    public final void addVersionCard(float x, float y, float width, float height) {
        float s = height / 81f;
        float radius = 21f * s;
        versionCard = createCard(x, y, width, height, radius);
        View icon = new IconView(activity, 8, 0xFFFDFCFF);
        HomeStyler.placeView(versionCard, icon, 22f * s, 17f * s, 45f * s, 45f * s);
        TextView title = factory.createAutoSizeLabel("LumenCraft", 22f * s, 690, 0xFFFDFCFF);
        HomeStyler.placeView(versionCard, title, 91f * s, 11f * s, width - 136f * s, 31f * s);
        // versionText and installBadge are left blank here and filled by bindUserState.
        versionText = factory.createAutoSizeLabel("", 20f * s, 630, 0xFFBFBDD1);
        HomeStyler.placeView(versionCard, versionText, 91f * s, 40f * s, width - 136f * s, 30f * s);
        installBadge = new View(activity);
        HomeStyler.placeView(versionCard, installBadge, width - 39f * s, 33f * s, 14f * s, 14f * s);
        factory.setupClickable(versionCard, "Версия игры", radius,
                () -> activity.openSection(Section.VERSION));
    }

    /**
     * All four card fields must already be assigned by the add* methods. The badge turns green
     * when installed and yellow otherwise, and the 1000 radius rounds the small badge fully.
     */
    public final void bindUserState(StatusInfo status) {
        nameText.setText(status.profileStatus);
        versionText.setText(status.versionName);
        titleText.setText(status.playLabel);
        profileCard.setContentDescription((playerName.isEmpty() ? "Мой профиль"
                : playerName) + ", " + status.profileStatus);
        versionCard.setContentDescription("LumenCraft, " + status.versionName + ", "
                + (status.installed ? "установлено" : "требуется установка"));
        installBadge.setBackground(HomeStyler.solidBackground(
                status.installed ? 0xFF0BE485 : 0xFFFFC82C, 1000f));
        playCard.setContentDescription(status.playLabel);
    }
}
