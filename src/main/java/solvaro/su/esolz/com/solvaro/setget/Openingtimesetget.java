package solvaro.su.esolz.com.solvaro.setget;

/** An opening time of a business; only used as a list type. */
public class Openingtimesetget {
}
