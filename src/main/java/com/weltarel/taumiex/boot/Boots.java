package com.weltarel.taumiex.boot;

/**
 * All represented a unique identification Boot Object of game,
 * to avoid to make an error in the program.
 */
public class Boots {
    /**
     * Values must stay distinct: BootPool.getBoot returns the first boot with a matching id, and
     * BootPool.paint chooses how to draw by id.
     */
    public static final short bg = 1;        //ID obiektu tła
    public static final short wall_up = 2;        //ID obiektu ściana góra
    public static final short wall_down = 7;    //ID obiektu ściana dół
    /**
     * BootPool.paint draws this id through PriorityList in Y order, together with taumi,
     * taumi_cpu, taumi_player_next, dysk_blurA to C, dysk_fakeA and B, and the gong_roll, gong_arc
     * and gong_teleport ids.
     */
    public static final short disk = 5;        //ID obiektu krążek
    public static final short taumi = 6;    //ID obiektu taumiego
    public static final short taumi_cpu = 56;    //ID obiektu taumiego kiedy sieć lub PC
    public static final short taumi_player_next = 61;
    public static final short rays_left = 3;        //ID obiektu promienii lewa strona
    public static final short rays_right = 4;        //ID obiektu promienii prawą strona
    public static final short rays_gate_left = 59;        //ID obiektu brama lewa lewa strona
    public static final short rays_gate_right = 60;        //ID obiektu brama prawa prawa strona
    public static final short game = 11;    //ID obiektu planszy gry
    public static final short intro = 8;        //ID obiektu planszy wprowadzenia
    public static final short menu = 9;            //ID obiektu planszy do menu
    public static final short goal_left = 12;        //ID obiektu lewa brama
    public static final short goal_right = 13;        //ID obiektu prawa brama
    public static final short screen = 14;        //ID obiektu szyba w bramach
    public static final short powers = 15;        //ID obiektu power ups
    public static final short power_activator = 16; //ID obiektu rdzeń mocy
    public static final short dysk_starter = 17;    //ID obiektu dysk startowy
    public static final short game_starter = 18;    //ID obiektu grafika gry startowej
    /**
     * BootPool.paint never draws this id or joystick_next.
     */
    public static final short joystick = 58;    //ID obiektu joysticka
    /**
     * Not skipped by BootPool.paint, unlike joystick and joystick_next.
     */
    public static final short joystick_old = 80;    //ID obiektu joysticka

    public static final short joystick_next = 62;    //ID obiektu joysticka
    public static final short poow_view_next = 72;    //ID obiektu widoku mocy
    public static final short poow_view = 57;
    public static final short wall_up_stop = 77;
    public static final short wall_down_stop = 78;
    public static final short wall_hit = 52;
    public static final short tilt_up_left = 39;    //ID obiektu efektu grawitacji
    public static final short tilt_up_right = 40;    //ID obiektu efektu grawitacji
    public static final short tilt_down_left = 41;    //ID obiektu efektu grawitacji
    public static final short tilt_down_right = 42;    //ID obiektu efektu grawitacji
    public static final short xray_a = 43;
    public static final short xray_b = 44;
    public static final short ledy_left = 45;
    public static final short ledy_right = 46;
    public static final short sloower_light_a = 47;
    public static final short sloower_light_b = 48;
    public static final short point_table = 49;
    public static final short gong_teleportA = 50;
    public static final short gong_teleportB = 51;
    public static final short dysk_blurA = 53;
    public static final short dysk_blurB = 54;
    public static final short dysk_blurC = 55;
    public static final short dysk_fakeA = 36;
    public static final short dysk_fakeB = 37;
    /**
     * Unlike the dysk_blur and dysk_fake ids, drawn at once by BootPool.paint rather than
     * Y-sorted.
     */
    public static final short dysk_goust = 79;

    /**
     * Unlike the gong_roll, gong_arc and gong_teleport ids, the starters are drawn at once rather
     * than Y-sorted.
     */
    public static final short gong_starterA = 27;
    public static final short gong_starterB = 28;
    public static final short gong_arcA = 25;
    public static final short gong_arcB = 26;
    public static final short gong_rollA = 21;
    public static final short gong_rollB = 23;

    public static final short pow_zigA = 29;
    public static final short pow_zigB = 30;
    public static final short pow_wirlA = 31;
    public static final short pow_wirlB = 32;
    public static final short pow_failA = 33;
    public static final short pow_failB = 34;

    public static final short explo_a = 73;
    public static final short explo_b = 74;

    public static final short vertical_wall_a = 63;
    public static final short vertical_wall_b = 64;
    public static final short vertical_wall_c = 65;
    public static final short vertical_wall_d = 66;
    public static final short vertical_wall_f = 67;

    public static final short boot = 35;
}
