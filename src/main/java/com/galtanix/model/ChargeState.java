package com.galtanix.model;

/**
 * Stage of a charge as the charging screen shows it: speed charging up to 80 %, continuous
 * charging up to 100 %, trickle charging at 100 % until the battery reports full; STOP when
 * unplugged.
 */
public enum ChargeState {
    SPEED, CONTINUOUS, TRICKLE, FULL, STOP
}
