/*
 * Runs the front-end screens as a small state machine: a start-up dialog, an intro movie, a title
 * screen, the main menu and its settings, help, about, more-games, exit and save-check screens.
 * The single byte `state` is shared by `paint` and `handleKey`. `paint` dispatches to one draw
 * routine per state, and some draw routines also advance the state: the dialog moves on to the
 * movie when it finishes, and the movie moves on to the title at a set frame. `handleKey`
 * dispatches key codes per state and either changes `state` or hands off to
 * `GameCanvas.changeState` to start play. `initialize` must run before either call, because both
 * read the dialog, the canvas and the images it sets up.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {

    /**
     * Start-up dialog shown in state 0. It is created in `initialize` and freed in `release`, and
     * its `ready`, `finished` and key result drive the move into the movie.
     */
    private DialogView panel;

    private boolean busy = false;


    /**
     * Direction flag for the shared bob animation. While true, `blinkOffset` counts up toward 0;
     * while false, it counts down toward -3.
     */
    private boolean blinkUp;

    /**
     * Pixel offset that swings between -3 and 0 and moves by one step each frame it is drawn. From
     * 0 going down it reads -1, -2, -3, then back up -2, -1, 0, which gives a six-frame cycle.
     */
    private int blinkOffset;

    /**
     * Position in `menuItems`, not an item code. Up and down keys wrap it across the current list
     * length.
     */
    private int selectedIndex;

    /**
     * Item codes in display order: 0 new game, 1 continue, 2 settings, 3 about, 4 help, 5 exit, 6
     * more games. `handleMainMenuKey` dispatches on these codes.
     */
    private byte[] menuItems;

    /**
     * Result of the start-up dialog's key handler. It is copied into `GameCanvas.soundOn` once the
     * dialog finishes.
     */
    boolean confirmed = false;

    /**
     * Current screen; `paint` and `handleKey` use the same numbering. The named constants below
     * list the meaning of each value, but the switches use the bare numbers.
     */
    private byte state = 0;

    private int frameCount = 0;

    private int tickCount = 0;

    private final byte stateSoundDialog = 0;
    private final byte stateSoundChoice = 1;
    private final byte stateTitle = 2;
    private final byte stateMainMenu = 3;
    private final byte stateSettings = 4;
    private final byte stateHelp = 5;
    private final byte stateAbout = 6;
    private final byte stateMoreGames = 7;
    private final byte stateMovie = 8;
    private final byte stateNoSave = 9;
    private final byte stateConfirm = 10;
    private final byte stateNothing = 11;
    private final byte stateExit = 12;
    private final byte stateEmpty = 13;
    private final byte stateCopyright = 14;

    private GameCanvas game;
    private CMidlet midlet;
    private final boolean enabled = false;

    private Image backgroundImage;
    private Image[] mainImages;

    private Image[] musicImages;

    private Image moreImage;


    /**
     * Static, so it stays false for later `MenuScreen` instances created while the class remains
     * loaded.
     */
    private static boolean firstRun = true;

    private MoviePlayer movie;

    // 关于页面文字
    private static String creditsText = "游戏名称：#r三国封神水浒传(爆笑版)#r开发商：#r示例游戏工作室#r发行商：#r样例发行社#r客服电话：#r000-00000000#r客服邮箱：#rsupport@mail.example";

    // 游戏帮助
    public static final String[] helpTexts = {
            "按键说明：#r1、移动：上键（2键）、下键（4键）、左键（6键）、右键（8键）为各方向移动#r2、攻击：确定键（5键）为普通攻击，按一次攻击一次，多按之后有四段连击效果#r3、技能：0键为清屏超强技能，1键、3键、7键、9键为四个辅助技能，可任意设置键位#r4、补给：*键和#键可设置摆放补充体力和战力的食物；在“设置”功能中可以进行“自动补给”的百分比",
            "系统帮助：#r1、属性：可以查看人物的各种属性，按5键可以进入更换武器（总共两把武器，全部得到之后才可更换）和分配能力点数，分配的点数可分为：#r体力（1点分配点＝30点体力）；#r战力（1点分配点＝20点战力）；#r攻击力（1点分配点＝3点攻击力）；#r防御力（1点分配点＝2点防御力）；#r重击力（1点分配点＝4点重击力）；#r重击值（1点分配点＝2点重击值,*10点重击值＝1%暴击）#r#r2、物品：查看、使用、设置、丢弃得到的物品；99个为一组#r补充类：可以使用和设置键位自动使用；#r战魂类：不可以使用和设置，只可丢弃，是升级武器的必备物品；#r图鉴类：可使用和丢弃，使用之后就会得到相应的水浒人物图鉴，并且习得相关的技能与能力#r#r3、武器升级：对武器进行升级，升级之后不仅可以提升攻击力和防御力，还会改变武器的外观效果#r升级武器需要足够的各种战魂和金钱，可以在杀敌后得到#r升级武器有失败机率，初期在得到一张图鉴之后，有50%的成功机率，之后可以习得其它的图鉴继续提升成功机率#r#r4、任务：可以查看到当前任务的内容，方便继续进行剧情#r#r5、将星表：可以查看到习得的水浒图鉴的具体内容，包括：天将名、天将星辰、天将称号、天将列传、天将印（图鉴的能力）、天将出处（图鉴的得到方法）此处的将星表点亮之后，才会获得相应的天将技能#r#r6、技能：可以设置辅助技能的键位#r#r7、地图：可以查看到所在地图的人物位置和出入口位置，方便行动#r#r8、战绩榜：可以查看到自己的各项数据#r#r9、系统：可以进行保存游戏、读取游戏、游戏设置、查看关于帮助、退出游戏等功能",
            "故事简介：#r主人公梦醒之后（有可能还是在做梦？），竟然遇到了女娲娘娘，自己也换了身奇怪的行头，这突如其来的改变让主人公不知所措。天魔降世，祸害人间，需要32天罡星，72地煞星来封印天魔，而主人公从女娲娘娘那里得到的任务竟然是召集齐这108星辰，主人公要再会水浒英雄，帮宋江，救晁盖，战高俅，屏幕前的你将鏖战水浒江湖！",
            "游戏小提示：#r1、“战吼”技能，使用之后一定时间内“攻击力2倍”！#r2、“铁御”技能，使用之后一定时间内“防御力2倍”！#r3、“疾进”技能，使用之后一定时间内“移动速度2倍”！#r4、“狂怒”技能，使用之后一定时间内“重击率2倍”！#r5、每次升级之后，都会得到3个能力点进行自由分配，在得到“天闲星”图鉴之后，会再多出3个能力点进行分配。#r6、每次升级经验都为1000,打比自己低5级的怪就不会得到经验，而打比自己高5级的怪会得到最高的经验！#r7、获得“地奇星”图鉴之后，会使所有武器的二段攻击拥有冰属性，有10%的机率使敌人无法移动。#r8、获得“地猛星”图鉴之后，会使所有武器的三段攻击拥有火属性，有10%的机率造成额外的火焰伤害。#r9、获得“天孤星”图鉴之后，会使所有武器的四段攻击造成的重击力提高50%。#r10、获得“天暗星”图鉴之后，会使所有武器的攻击都具有吸血功能，吸收1%的伤害补充体力值。#r11、武器最高可炼化到10级，会消耗各色战魂和一定量的金钱，初期只有20%的成功机率，可以通过获得相应的“天将星”图鉴来提高成功机率。#r12、自动补充体力和自动补充战力可以在“设置”中进行[补充]百分比的修改。#r13、炼化武器失败之后，会消耗战魂和金钱，所以一定要想办法提高炼化成功率。寻找到“天将星”图鉴是最好的办法。炼化成功率最高能提高到80%的成功率。#r14、有些“天将星”图鉴需要不断的杀敌来提高各项数据之后才能得到，具体可以在“将星表”中查寻。#r15、得到“天魁星”图鉴之后，会使所有敌人的防御力降为0,非常强大。#r16、得到“天机星”图鉴之后，杀敌之后会获得2倍经验！#r17、得到“天贵星”图鉴之后，会得到双倍金钱！#r18、得到“天富星”图鉴之后，商店中所有物品的价格均为3折销售！#r19、请多多存档，以避免不必要的损失，以便使游戏进行的更加顺利。#r20、所有的“天将星”图鉴可以通过杀敌，击败首领，达成条件，商店购买来获得。#r21、设置补给的物品时，尽量在“*”号和“#”号键上分别摆放补充体力的食物和补充战力酒，可以让战斗变得得加轻松。#r22、获得相同的“天将卡”后（累计了一定数量），使用学习之后，同一人物的“天将卡”将全部消失。"
    };

    /**
     * Only the first instance starts at the start-up dialog (state 0). Every later one opens
     * straight on the main menu (state 3).
     */
    public MenuScreen() {
        // 只有第一次进入时显示开场对话框，之后直接进入主菜单
        if (firstRun) {
            state = 0;
            firstRun = false;
        } else {
            state = 3;
        }
    }

    /**
     * Must be called before `paint` or `handleKey`. It sets `showMore` on the canvas, which makes
     * `buildMenuItems` include the more-games entry, and it starts the intro movie so that it is
     * playing by the time state 8 is reached.
     */
    public void initialize(GameCanvas gameCanvas, CMidlet midletApp) {
        this.panel = new DialogView(GameCanvas.screenWidth, GameCanvas.screenHeight, 3, true, true);
        game = gameCanvas;
        game.showMore = true;
        midlet = midletApp;
        loadMovie();
        // musicImages[0] and [1] are drawn by drawSoundChoice, one just above the screen centre and one
        // just below it.
        musicImages = new Image[2];
        for (int i = 0; i < 2; i++) {
            musicImages[i] = ImageLoader.load("music" + i);
        }
        mainImages = new Image[3];
        for (int i = 0; i < 3; i++) {
            mainImages[i] = ImageLoader.load("main" + i);
        }
        moreImage = ImageLoader.load("more");
        System.out.println("menuinit");
    }

    /**
     * Drops the canvas, midlet and image references and frees the dialog. After this call, `paint`
     * and `handleKey` can no longer be used on this instance.
     */
    public void release() {
        game = null;
        midlet = null;
        if (musicImages != null) {
            for (int i = 0; i < musicImages.length; i++) {
                if (musicImages[i] != null) {
                    musicImages[i] = null;
                }
            }
            musicImages = null;
        }
        if (mainImages != null) {
            for (int i = 0; i < mainImages.length; i++) {
                if (mainImages[i] != null) {
                    mainImages[i] = null;
                }
            }
            mainImages = null;
        }
        if (moreImage != null) {
            moreImage = null;
        }
        panel.release();
        System.out.println("menuinit");
    }

    /**
     * Loads seven frames from the "/flash/m" prefix plus a data file, then starts playback. Any
     * exception is printed and swallowed, so `movie` stays assigned even if loading stopped
     * partway.
     */
    public void loadMovie() {
        movie = new MoviePlayer();
        try {
            movie.loadFrames("/flash/m", 7);
            movie.loadData("/flash/dh.dat");
            movie.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the movie and clears the field. Once cleared, `drawMovie` draws nothing and state 8
     * ends only through the back key.
     */
    public void disposeMovie() {
        if (movie != null) {
            movie.release();
            movie = null;
        }
    }

    /**
     * Clears the screen to black behind the dialog every frame. The check that follows is made
     * after drawing, so the finishing frame is still shown.
     */
    private void drawPanel(Graphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.panel.draw(gfx);
        // On finish, the dialog's answer becomes the sound setting and the intro movie begins.
        // `keyLocked` is set so the key that closed the dialog is not taken by the next screen.
        if (this.panel.finished) {
            System.out.println("ssssssssssssss");
            state = 8;
            busy = false;
            GameCanvas.soundOn = this.confirmed;
            GameCanvas.keyLocked = true;
        }
    }

    /**
     * Draws the two prompt images meeting at the vertical centre. Answers are read by
     * `handleConfirm`.
     */
    private void drawSoundChoice(Graphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        gfx.drawImage(musicImages[0], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        gfx.drawImage(musicImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
        gfx.setColor(0xffffff);
        GameCanvas.drawSoftKeys(gfx, (byte) 2, (byte) 3);
    }

    /**
     * Title screen: a full-screen backdrop, a bobbing image whose bottom edge sits 20 pixels above
     * the screen bottom, and a fixed image 2 pixels above the bottom.
     */
    private void drawTitle(Graphics gfx) {
        gfx.drawImage(mainImages[0], 0, 0, 0);
        gfx.setColor(0xffffff);
        // Advances the bob one step per painted frame, so its speed follows the frame rate.
        if (blinkUp) {
            if (++blinkOffset >= 0) {
                blinkUp = false;
            }
        } else if (--blinkOffset <= -3) {
            blinkUp = true;
        }
        // With `blinkOffset` from -3 to 0, the bottom edge sits between 23 and 20 pixels above the
        // screen bottom.
        gfx.drawImage(mainImages[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 20 + blinkOffset, Graphics.HCENTER | Graphics.BOTTOM);
        gfx.drawImage(mainImages[2], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Redraws the whole menu every frame. It rebuilds `menuItems` first, so the list always
     * matches the current `showMore` flag.
     */
    private void drawMainMenu(Graphics gfx) {
        game.ui.drawBackground(gfx);
        game.ui.drawFrame(gfx);
        gfx.setColor(0x9F, 0x2E, 0x36);
        buildMenuItems();
        int menuWidth = 114;
        // Centres a 200-pixel-tall layout and starts 20 pixels into it. For example, a
        // 320-pixel-high screen gives 20 + 60 = 80 for the first row.
        int menuStartY = 20 + ((GameCanvas.screenHeight - 200) / 2);
        // The 114-pixel rows are centred horizontally. On a 240-pixel-wide screen, each row starts
        // at x = 63.
        int menuStartX = GameCanvas.screenWidth / 2 - menuWidth / 2;
        int y = menuStartY;
        for (int i = 0, count = menuItems.length; i < count; i++) {
            gfx.fillRect(menuStartX, y, menuWidth, 18);
            // Each code draws its label from tiles of UI image 6; code 6 uses its own image
            // instead.
            switch (menuItems[i]) {
                case 0:
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 24, y + 1, 0, 2, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 8, y + 1, 1, 2, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 8, y + 1, 4, 5, 0x10, 0xf);
                    break;
                case 1:
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, y + 1, 1, 2, 0x20, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2, y + 1, 1, 2, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, y + 1, 4, 5, 0x10, 0xf);
                    break;
                case 2:
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, y + 1, 4, 2, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, y + 1, 5, 2, 0x10, 0xf);
                    break;
                case 3:
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, y + 1, 1, 3, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, y + 1, 2, 3, 0x10, 0xf);
                    break;
                case 4:
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, y + 1, 3, 3, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, y + 1, 4, 3, 0x10, 0xf);
                    break;
                case 5:
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, y + 1, 5, 3, 0x10, 0xf);
                    game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, y + 1, 6, 3, 0x10, 0xf);
                    break;
                case 6:
                    gfx.drawImage(moreImage, GameCanvas.screenWidth / 2 - 32, y + 1, 0);
                    break;
            }
            // Rows are 25 pixels apart, so seven rows on a 320-pixel-high screen start at y = 80,
            // 105, …, 230.
            y += 25;
        }
        // Same six-frame bob as the title, here used to pulse the two selection arrows.
        if (blinkUp) {
            if (++blinkOffset >= 0) {
                blinkUp = false;
            }
        } else if (--blinkOffset <= -3) {
            blinkUp = true;
        }
        // Left arrow at `menuStartX - 10 - blinkOffset`, with the right arrow mirrored on the
        // other side. On a 240-pixel-wide screen the left arrow moves between x = 56 and x = 53
        // while the right one moves between x = 156 and x = 159, so the two arrows close in and
        // spread apart together.
        gfx.drawImage(game.ui.images[21], menuStartX - 10 - blinkOffset, selectedIndex * 25 + menuStartY, 0);
        SpriteDrawer.drawTransformed(game.ui.images[21], gfx, 2, GameCanvas.screenWidth / 2 + menuWidth / 2 - 18 + blinkOffset, selectedIndex * 25 + menuStartY);
    }

    private void drawMoreGames(Graphics gfx) {
        DialogView.drawMoreGames(gfx);
    }

    /**
     * Settings screen with a single sound on/off choice. The keys in state 4 change
     * `GameCanvas.soundOn` directly, and this view just reflects it.
     */
    private void drawSettings(Graphics gfx) {
        game.ui.drawBackground(gfx);
        game.ui.drawFrame(gfx);
        game.ui.drawBox(gfx, 1);
        int top = (GameCanvas.screenHeight - 200) / 2;
        int left = (GameCanvas.screenWidth - 170) / 2;
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, top + 20, 4, 2, 0x10, 0xf);
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, top + 20, 5, 2, 0x10, 0xf);
        game.ui.drawTile(gfx, game.ui.images[6], left + 16, GameCanvas.screenHeight / 2, 3, 2, 0x20, 0xf);
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 16, GameCanvas.screenHeight / 2, 0, 3, 0x10, 0xf);
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 32, GameCanvas.screenHeight / 2, 1, 3, 0x10, 0xf);
        // The cursor sits 11 pixels left of the chosen option: at `screenWidth / 2 - 27` for on,
        // or `screenWidth / 2 + 21` for off.
        if (GameCanvas.soundOn) {
            game.ui.drawCursor(gfx, GameCanvas.screenWidth / 2 - 11 - 16, GameCanvas.screenHeight / 2 + 2, 0x10);
        } else {
            game.ui.drawCursor(gfx, GameCanvas.screenWidth / 2 + 32 - 11, GameCanvas.screenHeight / 2 + 2, 0x10);
        }
    }

    /**
     * The boxed view follows `helpMode`: 0 shows the topic list, and 1 shows the paged topic text
     * loaded by `handleKey`.
     */
    private void drawHelp(Graphics gfx) {
        game.ui.drawBackground(gfx);
        game.ui.drawFrame(gfx);
        game.ui.drawBox(gfx, game.ui.helpMode);
        game.ui.drawHelpMenu(gfx);
    }

    /**
     * Draws the credits that `handleMainMenuKey` loaded into the shared text box when state 6 was
     * entered.
     */
    private void drawAbout(Graphics gfx) {
        game.ui.drawBackground(gfx);
        game.ui.drawFrame(gfx);
        game.ui.drawBox(gfx, 1);
        int top = (GameCanvas.screenHeight - 200) / 2;
        int left = (GameCanvas.screenWidth - 170) / 2;
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, top + 20, 1, 3, 0x10, 0xf);
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, top + 20, 2, 3, 0x10, 0xf);
        game.textBox.draw(gfx, left + 16, top + 16 + 20);
        // The page counter appears only for multi-page text. With a 320-pixel-high screen, `top`
        // is 60 and the counter's top is at 320 - 60 - 25 + 2 = 237.
        if (game.textBox.getPageCount() > 1) {
            gfx.drawString(game.textBox.getPage() + " / " + game.textBox.getPageCount(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight - top - 25 + 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Draws the current movie frame centred on a black screen.
     */
    private void drawMovie(Graphics gfx) {
        System.out.println("DrawMovie");
        if (movie != null) {
            int x = GameCanvas.screenWidth / 2;
            int y = GameCanvas.screenHeight / 2;
            gfx.setColor(0);
            gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            movie.draw(gfx, x, y);
            // Reaching frame 138 hands over to the title screen. The back key in state 8 skips
            // straight there.
            if (movie.getFrame() == 138) {
                state = 2;
            }
        }
    }

    /**
     * Used by state 10 to show the overwrite warning set by `handleMainMenuKey`. Only the -6 key
     * in state 10 confirms.
     */
    private void drawArchive(Graphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        gfx.setColor(0xffffff);
        game.textBox.draw(gfx, 10, GameCanvas.screenHeight / 2);
        GameCanvas.drawSoftKeys(gfx, (byte) 2, (byte) 3);
    }

    private void drawEmpty(Graphics gfx) {
    }

    private void drawNothing(Graphics gfx) {
    }

    /**
     * Shown in state 9, when continue is chosen but the save check in `handleMainMenuKey` finds no
     * save. The -7 key returns to the menu.
     */
    private void drawNoArchive(Graphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        gfx.setColor(0xffffff);
        gfx.drawString("无存档", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        GameCanvas.drawSoftKeys(gfx, (byte) -1, (byte) 1);
    }

    private void drawConfirm(Graphics gfx) {
        game.ui.drawBackground(gfx);
        game.ui.drawFrame(gfx);
        game.ui.drawBox(gfx, 0);
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 - 32, GameCanvas.screenHeight / 2, 5, 3, 0x10, 0xf);
        game.ui.drawTile(gfx, game.ui.images[6], GameCanvas.screenWidth / 2 + 16, GameCanvas.screenHeight / 2, 6, 3, 0x10, 0xf);
    }

    /**
     * Builds a new array on every call. With `showMore` set, more-games goes third, so codes 0 and
     * 1 stay at positions 0 and 1 in both layouts.
     */
    private void buildMenuItems() {
        if (game.showMore) {
            menuItems = new byte[]{0, 1, 6, 2, 3, 4, 5};
        } else {
            menuItems = new byte[]{0, 1, 2, 3, 4, 5};
        }
    }

    // 按键：50/1 上，56/6 下，52/2 左，54/5 右，-6/8/53 确定，-7 返回
    public void handleKey(int keyCode) {
        // Keys are read only for the current state. States 11 and 13 have no case, so keys are
        // ignored there.
        switch (state) {
            case 0:
                // Dialog keys count only once the dialog reports ready and the key lock is clear.
                // This class only sets `keyLocked`; here it does so after each accepted key so
                // that one press is not handled twice.
                if (!GameCanvas.keyLocked) {
                    if (this.panel.ready && (keyCode == -6 || keyCode == -7 || keyCode == 8 || keyCode == 53)) {
                        confirmed = this.panel.handleKey(keyCode, -6, -7, 8, 53);
                        GameCanvas.keyLocked = true;
                    }
                }
                break;
            case 1:
                handleConfirm(keyCode);
                break;
            // Any key leaves the title. The bob is reset so the menu arrows start from offset 0.
            case 2: {
                state = 3;
                blinkOffset = 0;
                blinkUp = false;
                // A first byte of -1 in save slot 1 means no save, so the cursor starts on new
                // game. Otherwise it starts on position 1, which is continue in both list layouts.
                if (SaveStore.read((byte) 1, 1)[0] == -1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }
                buildMenuItems();
                break;
            }
            case 3:
                handleMainMenuKey(keyCode);
                break;
            // Left keys turn sound on, right keys turn it off, and the back key returns to the
            // menu. The setting takes effect as soon as the key is pressed.
            case 4:
                if (keyCode == -7) {
                    state = 3;
                } else if (keyCode == 52 || keyCode == 2) {
                    GameCanvas.soundOn = true;
                } else if (keyCode == 54 || keyCode == 5) {
                    GameCanvas.soundOn = false;
                }
                break;
            // Help has two levels. The back key leaves the text for the topic list (clearing the
            // text box) or leaves the list for the menu.
            case 5:
                if (keyCode == -7) {
                    if (game.ui.helpMode == 0) {
                        state = 3;
                    } else if (game.ui.helpMode == 1) {
                        game.ui.helpMode = 0;
                        game.textBox.clear();
                    }
                } else if (keyCode == 50 || keyCode == 1) {
                    if (game.ui.helpMode == 0) {
                        game.ui.helpIndex--;
                        // Topic index wraps over 0 to 3, matching the four `helpTexts` entries.
                        if (game.ui.helpIndex < 0) {
                            game.ui.helpIndex = 3;
                        }
                    } else {
                        game.textBox.prevPage();
                    }
                } else if (keyCode == 56 || keyCode == 6) {
                    if (game.ui.helpMode == 0) {
                        game.ui.helpIndex++;
                        if (game.ui.helpIndex > 3) {
                            game.ui.helpIndex = 0;
                        }
                    } else {
                        game.textBox.nextPage();
                    }
                } else if (keyCode == -6 || keyCode == 53 || keyCode == 8) {
                    // Confirm works only on the list. It resets the pager and loads the chosen
                    // topic with the same 138 and 143 layout values used for the credits.
                    if (game.ui.helpMode == 0) {
                        game.ui.helpMode = 1;
                        game.pager.reset();
                        game.textBox.setText(helpTexts[game.ui.helpIndex], 138, 143, false, 0, 0xffffff);
                    }
                }
                break;
            // About screen: up and down page through the credits. The back key clears the text box
            // so the next screen that fills it starts empty.
            case 6:
                if (keyCode == -7) {
                    state = 3;
                    game.textBox.clear();
                } else if (keyCode == 50 || keyCode == 1) {
                    game.textBox.prevPage();
                } else if (keyCode == 56 || keyCode == 6) {
                    game.textBox.nextPage();
                }
                break;
            // The more-games and exit helpers in `DialogView` decide their own actions. A return
            // value of 0 brings this screen back to the menu.
            case 7:
                if (DialogView.handleMoreGamesKey(keyCode, -6, -7, 8, 53, midlet) == 0) {
                    state = 3;
                }
                break;
            case 8:
                if (keyCode == -7) {
                    state = 2;
                }
                break;
            case 9:
                if (keyCode == -7) {
                    state = 3;
                }
                break;
            // Confirming overwrite resets save slot 1, marks the run as a new game and leaves the
            // menu through `GameCanvas.changeState`.
            case 10:
                if (keyCode == -6) {
                    SaveStore.reset((byte) 1);
                    game.ui.loadGame = false;
                    game.textBox.clear();
                    GameCanvas.changeState((byte) 3);
                } else if (keyCode == -7) {
                    state = 3;
                    game.textBox.clear();
                }
                break;
            case 12:
                if (DialogView.handleExitKey(keyCode, -6, -7, 8, 53, midlet) == 0) {
                    state = 3;
                }
                break;
            case 14:
                handleInfoKey(keyCode);
                break;
        }
    }

    public void onKeyReleased(int keyCode) {
    }

    /**
     * Draws the current state. State 12 draws the exit prompt directly through `DialogView`.
     */
    public void paint(Graphics gfx) {

        switch (state) {
            case 0:
                drawPanel(gfx);
                break;
            case 1:
                drawSoundChoice(gfx);
                break;
            case 2:
                drawTitle(gfx);
                break;
            case 3:
                drawMainMenu(gfx);
                break;
            case 4:
                drawSettings(gfx);
                break;
            case 5:
                drawHelp(gfx);
                break;
            case 6:
                drawAbout(gfx);
                break;
            case 7:
                drawMoreGames(gfx);
                break;
            case 8:
                drawMovie(gfx);
                break;
            case 9:
                drawNoArchive(gfx);
                break;
            case 10:
                drawArchive(gfx);
                break;
            case 11:
                drawNothing(gfx);
                break;
            case 12:
                DialogView.drawExitPrompt(gfx);
                break;
            case 13:
                drawEmpty(gfx);
                break;
            case 14:
                drawCopyright(gfx);
                break;
        }

        // Counts `paint` calls across all states.
        frameCount++;
    }

    public void drawCopyright(Graphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        gfx.setColor(0xffffff);
        gfx.drawString("版权声明", GameCanvas.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);

        String msg = "您正在使用的应用程序由示例游戏工作室开发，并拥有其全部知识产权和版权。此应用程序为演示版本，只提供于合作伙伴演示使用，任何未经本公司授权的传播和使用行为，本公司都将追究其相关的法律责任。";
        // Text is loaded only while the box is empty, so it is set once and then paged. Whatever
        // leaves this screen must clear the box.
        if (game.textBox.isEmpty()) {
            // The height is rounded down to a multiple of 25. For example, a 320-pixel-high screen
            // gives (270 / 25) × 25 = 250.
            game.textBox.setText(msg, GameCanvas.screenWidth - 20, ((GameCanvas.screenHeight - 50) / 25) * 25, false, 0, 0xffffff);
        }
        game.textBox.draw(gfx, 10, 30);
        if (game.textBox.getPageCount() > 1) {
            gfx.drawString(game.textBox.getPage() + " / " + game.textBox.getPageCount(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
        }
        GameCanvas.drawSoftKeys(gfx, (byte) 2, (byte) 3);
    }

    /**
     * Answers the sound prompt in state 1.
     */
    public void handleConfirm(int keyCode) {
        if (keyCode == -6) {
            GameCanvas.soundOn = true;
            // Either answer drops musicImages, which drawSoundChoice reads, and moves on to the title.
            // Any other key leaves the choice open.
            musicImages = null;
            state = 2;
        } else if (keyCode == -7) {
            GameCanvas.soundOn = false;
            musicImages = null;
            state = 2;
        }
    }

    /**
     * Up and down move and wrap over the current list length. Confirm dispatches on the item code
     * at the cursor, not on the cursor position.
     */
    private void handleMainMenuKey(int key) {
        if (key == 50 || key == 1) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = menuItems.length - 1;
            }
        } else if (key == 56 || key == 6) {
            selectedIndex++;
            if (selectedIndex > menuItems.length - 1) {
                selectedIndex = 0;
            }
        } else if (key == -6 || key == 8 || key == 53) {
            // Relies on `menuItems` having been built, which `drawMainMenu` does on every paint
            // and which leaving the title also does.
            switch (menuItems[selectedIndex]) {
                case 0: {
                    // With no save (first byte -1), a new game starts at once. Otherwise the
                    // overwrite warning is shown first in state 10.
                    if (SaveStore.read((byte) 1, 1)[0] == -1) {
                        SaveStore.reset((byte) 1);
                        game.ui.loadGame = false;
                        game.textBox.clear();
                        GameCanvas.changeState((byte) 3);
                    } else {
                        game.textBox.clear();
                        // Loads the warning into the shared text box at full screen size for
                        // `drawArchive` to show.
                        game.textBox.setText("重新开始游戏将覆盖存档是否继续", GameCanvas.screenWidth - 20, GameCanvas.screenHeight, false, 0, 0xffffff);
                        state = 10;
                    }
                    break;
                }
                case 1: {
                    // Continue with no save shows the empty-save notice. With a save, `loadGame`
                    // is set before handing over, and the cursor is reset to the top for the next
                    // visit.
                    if (SaveStore.read((byte) 1, 1)[0] == -1) {
                        state = 9;
                    } else {
                        game.ui.loadGame = true;
                        selectedIndex = 0;
                        game.textBox.clear();
                        GameCanvas.changeState((byte) 3);
                    }
                    break;
                }
                case 2:
                    state = 4;
                    break;
                // The pager is reset before the credits are loaded, so paging starts from the
                // first page.
                case 3:
                    state = 6;
                    game.pager.reset();
                    game.textBox.setText(creditsText, 138, 143, false, 0, 0xffffff);
                    break;
                case 4:
                    state = 5;
                    game.ui.helpMode = 0;
                    break;
                case 5:
                    state = 12;
                    break;
                case 6:
                    state = 7;
                    break;
            }
        }
    }

    /**
     * Key -6 quits the midlet and key -7 returns to the main menu; any other key does nothing.
     */
    private void handleBackKey(int key) {
        if (key == -6) {
            midlet.quit();
        } else if (key == -7) {
            state = 3;
        }
    }

    public void handleInfoKey(int key) {
        if (key == 50 || key == 1) {
            game.textBox.prevPage();
        } else if (key == 56 || key == 6) {
            game.textBox.nextPage();
        } else if (key == -6 || key == 8 || key == 53) {
            // Confirm moves on to the sound prompt and clears the text box, so `drawCopyright`
            // would load its text again if shown later.
            state = 1;
            game.textBox.clear();
        } else if (key == -7) {
            midlet.quit();
        }
    }
}
