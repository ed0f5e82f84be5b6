/*
 * Builds the game's object model from the text resource /res/game.enc. Each top-level section is
 * cut out by its tags and parsed into typed objects, which are registered by id in a shared table
 * so that later sections can refer to earlier ones. Sections are parsed in a fixed order because a
 * lookup only sees what is already registered: races and fires come before heroes, units and
 * enemies, heroes before player units, and routes before levels. The single instance is created in
 * the static initializer, and callers run load() before they read races, levels or objects by id.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class GameDataLoader {

    /**
     * parseSection uses its type codes as indexes into this array: 0 enemy_unit, 1 fire, 2
     * player_unit, 3 level, 4 wave, 5 corner, 6 available_player_units, 7 race, 8 route, 9 hero.
     */
    private static final String[] tagNames;
    private static final GameDataLoader instance;
    /**
     * This is the shared id registry. Parsing fills it and the cross-reference lookups read it,
     * and each load() replaces it with a fresh table.
     */
    private Hashtable objectsById;
    private Vector races;
    private Vector levels;

    static {
        tagNames = new String[]{"enemy_unit", "fire", "player_unit", "level", "wave", "corner", "available_player_units", "race", "route", "hero"};
        instance = new GameDataLoader();
    }

    private GameDataLoader() {}

    public static GameDataLoader getInstance() {
        return instance;
    }

    public final void load() {
        // Starting from an empty table means that ids from an earlier load cannot satisfy lookups
        // in this one.
        objectsById = new Hashtable();
        try {
            // The whole resource is read as one string, and each section below is located by the
            // first occurrence of its opening and closing tags.
            String data = TextUtil.readResource("/res/game.enc");
            // If a section tag is absent, indexOf returns -1 and substring throws, so this section
            // and all later ones are skipped. races and levels keep their previous values unless
            // they were already reassigned here.
            races = parseSection(data.substring(data.indexOf("<races>"), data.indexOf("</races>") + "</races>".length()), 7);
            parseSection(data.substring(data.indexOf("<fires>"), data.indexOf("</fires>") + "</fires>".length()), 1);
            parseSection(data.substring(data.indexOf("<heroes>"), data.indexOf("</heroes>") + "</heroes>".length()), 9);
            parseSection(data.substring(data.indexOf("<player_units>"), data.indexOf("</player_units>") + "</player_units>".length()), 2);
            parseSection(data.substring(data.indexOf("<enemy_units>"), data.indexOf("</enemy_units>") + "</enemy_units>".length()), 0);
            parseSection(data.substring(data.indexOf("<routes>"), data.indexOf("</routes>") + "</routes>".length()), 8);
            // parseWave reads races.size(), so this line depends on races having been set by the
            // first section.
            levels = parseSection(data.substring(data.indexOf("<levels>"), data.indexOf("</levels>") + "</levels>".length()), 3);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final GameObject getObject(String id) {
        return (GameObject) objectsById.get(id);
    }

    public final Vector getLevels() {
        return levels;
    }

    public final Vector getRaces() {
        return races;
    }

    /**
     * Repeatedly takes the span from the first open tag of this type to the first close tag, then
     * cuts the string just after that close tag, until no close tag remains. For example,
     * "<race>a</race><race>b</race>" yields two elements. Because an element ends at the first
     * matching close tag, it cannot nest another element of its own type. The result holds one
     * entry per element, except for type 6, which adds one entry per listed id.
     */
    private Vector parseSection(String xml, int type) {
        Vector result;
        String openTag;
        String closeTag;
        // The open and close tags are built once from tagNames[type]. The loop condition searches
        // the shrinking string again on each pass.
        for (result = new Vector(), openTag = (new StringBuffer()).append("<").append(tagNames[type]).append(">").toString(), closeTag = (new StringBuffer()).append("</").append(tagNames[type]).append(">").toString();
             xml.indexOf(closeTag) != -1; xml = xml.substring(xml.indexOf(closeTag) + closeTag.length())) {
            // Text before the open tag, such as the enclosing section tag, is ignored.
            String element = xml.substring(xml.indexOf(openTag), xml.indexOf(closeTag) + closeTag.length());
            switch (type) {
                // Each corner becomes a two-element array {col, row}, which parseRoute consumes.
                case 5:
                    int[] corner = new int[2];
                    corner[0] = Camera.getTagInt(element, "col");
                    corner[1] = Camera.getTagInt(element, "row");
                    result.addElement(corner);
                    break;

                case 4:
                    result.addElement(parseWave(element));
                    break;

                // A route is registered under the text of its id tag, which is also stored as the
                // path's name.
                case 8:
                    Path path = parseRoute(element);
                    objectsById.put(path.getName(), path);
                    result.addElement(path);
                    break;

                case 3:
                    result.addElement(parseLevel(element));
                    break;

                case 6:
                    // Each listed id is looked up in the registry and added as found, so an
                    // unknown id adds a null entry instead of failing.
                    String[] unitIds = Camera.getAllTagTexts(element, "player_unit_id");
                    for (int j = 0; j < unitIds.length; j++) {
                        result.addElement(objectsById.get(unitIds[j]));
                    }

                    break;

                case 2:
                    PlayerUnit playerUnit = new PlayerUnit();
                    playerUnit.setId(Camera.getTagText(element, "id"));
                    playerUnit.setCost(Camera.getTagInt(element, "cost"));
                    // Fire, race and hero references resolve only if those sections were parsed
                    // earlier; otherwise the setter receives null.
                    playerUnit.setFire((Projectile) objectsById.get(Camera.getTagText(element, "fire_id")));
                    playerUnit.setName(Camera.getTagText(element, "name"));
                    playerUnit.setRange(Camera.getTagInt(element, "range"));
                    playerUnit.setType(PlayerUnit.typeFromName(Camera.getTagText(element, "type")));
                    playerUnit.setImageIndex(Camera.getTagInt(element, "image_index"));
                    playerUnit.setMenuImageIndex(Camera.getTagInt(element, "menu_image_index"));
                    playerUnit.setBigImageIndex(Camera.getTagInt(element, "big_image_index"));
                    playerUnit.setFireDelay(Camera.getTagInt(element, "fire_delay_msec"));
                    playerUnit.setFrameDelay(Camera.getTagInt(element, "construction_delay_msec"));
                    // The upgrade target is kept as an id string and is not resolved here.
                    playerUnit.setUpgradeToId(Camera.getTagText(element, "upgrade_to_id"));
                    playerUnit.setRace((RaceInfo) objectsById.get(Camera.getTagText(element, "race_id")));
                    playerUnit.setHero((Trap) objectsById.get(Camera.getTagText(element, "hero_id")));
                    objectsById.put(playerUnit.getId(), playerUnit);
                    result.addElement(playerUnit);
                    break;

                case 9:
                    Trap hero = new Trap();
                    hero.setId(Camera.getTagText(element, "id"));
                    hero.setName(Camera.getTagText(element, "name"));
                    hero.setPeriod(Camera.getTagInt(element, "animation_delay"));
                    hero.setDamage(Camera.getTagInt(element, "hit_damage"));
                    hero.setDelay(Camera.getTagInt(element, "hit_delay"));
                    hero.setFrameCount(Camera.getTagInt(element, "number_of_frames"));
                    // The direction images map to frame slots as follows: left 2, right 3, up 1
                    // and down 0.
                    hero.setFrameImage(Camera.getTagText(element, "left_image"), 2);
                    hero.setFrameImage(Camera.getTagText(element, "right_image"), 3);
                    hero.setFrameImage(Camera.getTagText(element, "up_image"), 1);
                    hero.setFrameImage(Camera.getTagText(element, "down_image"), 0);
                    objectsById.put(hero.getId(), hero);
                    result.addElement(hero);
                    break;

                case 7:
                    RaceInfo race = new RaceInfo();
                    race.setId(Camera.getTagText(element, "id"));
                    race.setName(Camera.getTagText(element, "name"));
                    race.setTileset(Camera.getTagText(element, "tileset"));
                    race.setTowerset(Camera.getTagText(element, "towerset"));
                    race.setInfobar(Camera.getTagText(element, "infobar"));
                    race.setImage(Camera.getTagText(element, "image"));
                    race.setImagePosition(Camera.getTagInt(element, "image_x"), Camera.getTagInt(element, "image_y"));
                    objectsById.put(race.getId(), race);
                    result.addElement(race);
                    break;

                case 0:
                    Enemy gameEnemy = new Enemy(Camera.getTagText(element, "image"), Camera.getTagInt(element, "number_of_frames"));
                    gameEnemy.setId(Camera.getTagText(element, "id"));
                    gameEnemy.setClassification(Enemy.parse(Camera.getTagText(element, "classification")));
                    gameEnemy.setHealth(Camera.getTagInt(element, "hit_point"));
                    gameEnemy.setRobustness((Projectile) objectsById.get(Camera.getTagText(element, "robustness_id")));
                    gameEnemy.setWeakness((Projectile) objectsById.get(Camera.getTagText(element, "weakness_id")));
                    // Speed is parsed with Double.parseDouble, so non-numeric text throws
                    // NumberFormatException, which ends the whole load through the catch in
                    // load().
                    gameEnemy.setSpeed(Double.parseDouble(Camera.getTagText(element, "speed")));
                    gameEnemy.setType(Camera.getTagInt(element, "type"));
                    gameEnemy.setName(Camera.getTagText(element, "name"));
                    gameEnemy.setMoneyReward(Camera.getTagInt(element, "money_reward"));
                    gameEnemy.setScoreReward(Camera.getTagInt(element, "score_reward"));
                    gameEnemy.setRace((RaceInfo) objectsById.get(Camera.getTagText(element, "race_id")));
                    gameEnemy.setFrameDelay(Camera.getTagInt(element, "animation_delay"));
                    objectsById.put(gameEnemy.getId(), gameEnemy);
                    result.addElement(gameEnemy);
                    break;

                case 1:
                    Projectile gameFire = new Projectile(Camera.getTagText(element, "image"));
                    gameFire.setId(Camera.getTagText(element, "id"));
                    gameFire.setTargetMask(Projectile.parse(Camera.getTagText(element, "classification")));
                    gameFire.setDamage(Camera.getTagInt(element, "damage"));
                    gameFire.setType(Camera.getTagInt(element, "type"));
                    gameFire.setName(Camera.getTagText(element, "name"));
                    gameFire.setPoison(Camera.getTagInt(element, "poison_damage"), Camera.getTagInt(element, "poison_damage_delay_msec"));
                    // freeze_amount is also parsed as a double and paired with the freeze
                    // duration, while poison pairs its damage with a delay in milliseconds.
                    gameFire.setSlow(Double.parseDouble(Camera.getTagText(element, "freeze_amount")), Camera.getTagInt(element, "freeze_duration"));
                    objectsById.put(gameFire.getId(), gameFire);
                    result.addElement(gameFire);
                    break;
            }
        }

        return result;
    }

    /**
     * Builds a route from its id tag and the corner elements nested inside it, adding the points
     * as (col, row) in document order.
     */
    private Path parseRoute(String xml) {
        Path path = new Path();
        path.setName(Camera.getTagText(xml, "id"));
        Vector corners = parseSection(xml, 5);
        for (int i = 0; i < corners.size(); i++) {
            int[] point = (int[]) corners.elementAt(i);
            path.addPoint(point[0], point[1]);
        }

        return path;
    }

    private Wave parseWave(String xml) {
        // The wave is sized by the number of loaded races, so races must already be parsed.
        Wave wave = new Wave(races.size());
        wave.setEnemyCount(Camera.getTagInt(xml, "enemy_count"));
        wave.setBirthDelay(Camera.getTagInt(xml, "enemy_birth_delay_msec"));
        // Every enemy_unit_id text in the wave is resolved by id. The backward loop fills the
        // matching indexes, and an unknown id leaves a null entry.
        String[] enemyIds = Camera.getAllTagTexts(xml, "enemy_unit_id");
        Enemy[] enemies = new Enemy[enemyIds.length];
        for (int i = enemyIds.length - 1; i >= 0; i--) {
            enemies[i] = (Enemy) objectsById.get(enemyIds[i]);
        }

        wave.setEnemies(enemies);
        return wave;
    }

    /**
     * First parses the level's nested available units and waves, then reads the scalar settings,
     * resolves route ids to registered paths, and copies each wave into the level at its original
     * index. The level is created with room for exactly waves.size() waves.
     */
    private Level parseLevel(String xml) {
        Vector availableUnits = parseSection(xml, 6);
        Vector waves = parseSection(xml, 4);
        Level level = new Level(waves.size());
        level.setWaveDuration(Camera.getTagInt(xml, "wave_duration_sec"));
        level.setInitialMoney(Camera.getTagInt(xml, "initial_money"));
        level.setInitialLives(Camera.getTagInt(xml, "initial_life"));
        level.setColumnCount(Camera.getTagInt(xml, "world_column_count"));
        level.setRowCount(Camera.getTagInt(xml, "world_row_count"));
        level.setMapFile(Camera.getTagText(xml, "file"));
        // An unknown route id leaves a null entry in the routes array.
        String[] routeIds = Camera.getAllTagTexts(xml, "route_id");
        Path[] routes = new Path[routeIds.length];
        for (int i = 0; i < routes.length; i++) {
            routes[i] = (Path) objectsById.get(routeIds[i]);
        }

        level.setRoutes(routes);
        level.setAvailableUnits(availableUnits);
        for (int j = waves.size() - 1; j >= 0; j--) {
            level.setWave(j, (Wave) waves.elementAt(j));
        }

        return level;
    }
}
