/**
 * 游戏得分管理类
 * 
 * 该类负责：
 * - 管理游戏的回合/轮次进度
 * - 计算和管理分数
 * - 管理游戏时间和截止时间
 * - 管理奖励系统
 */
public final class GameScore {
    /**
     * 当前回合数
     */
    private static int round = 0;

    /**
     * 累计的回合基础分
     */
    private static int score = 0;

    /**
     * 总奖励
     */
    private static int totalBonus = 0;

    /**
     * 待结算奖励
     */
    private static int pendingBonus = 0;

    /**
     * 时间步长（每轮递增）
     */
    private static long timeStep = 20L;

    /**
     * 剩余时间基准（秒）
     */
    private static long deadline;

    /**
     * 上次更新时间
     */
    private static long lastUpdate = 0L;

    /**
     * 重置游戏得分和状态
     */
    public static void reset() {
        // 重置所有游戏状态
        round = 0;
        score = 0;
        totalBonus = 0;
        pendingBonus = 0;
        deadline = 0L;
        lastUpdate = 0L;

        // 根据模式设置初始时间步长
        if (Game.extendedTime) {
            // Extended-time mode starts the per-round step at 30 instead of 20; advance adds this
            // step to the carried-over time.
            timeStep = 30L;
        } else {
            timeStep = 20L;
        }

        // 重置渲染器偏移
        ScreenRenderer.readyStage = 0;

        // 重置回合分数
        for (int i = 0; i < ScreenRenderer.powerUpNotices.length; i++) {
            // Every entry of ScreenRenderer.powerUpNotices is zeroed along with the local
            // counters.
            ScreenRenderer.powerUpNotices[i] = 0;
        }
    }

    /**
     * 进入下一回合
     */
    public static void advance() {
        // 回合计数递增
        ++round;

        // 将待结算奖励加入总奖励
        totalBonus += pendingBonus;

        // 计算本回合分数：基础分600 + 每轮递增50分
        score += 50 * (round - 1) + 600;

        // 重置待结算奖励
        pendingBonus = 0;

        // 计算新的剩余时间基准
        long remaining = getTimeLeft();
        // getTimeLeft runs before lastUpdate is reset below, so it measures what remained of the
        // finished round; an overrun gives a negative value, clamped so the new round never starts
        // short.
        if (remaining < 0L) {
            remaining = 0L;
        }
        // Example: 5 seconds left with timeStep 20 gives a new deadline of 25.
        deadline = remaining + (int) timeStep;

        // 时间步长递增（1%）
        timeStep += timeStep / 100L;

        // 更新最后更新时间
        lastUpdate = System.currentTimeMillis();

        // 更新屏幕截止时间
        if (Game.extendedTime) {
            // The router deadline is 10000 in extended-time mode and 8000 otherwise; the early
            // return keeps the second call from overriding the first.
            StageRouter.setDeadline(10000L);
            return;
        }
        StageRouter.setDeadline(8000L);
    }

    /**
     * 获取当前回合数
     * 
     * @return 回合数
     */
    public static int getRound() {
        return round;
    }

    /**
     * 获取当前分数
     * 
     * @return 当前分数
     */
    public static int getScore() {
        return score;
    }

    /**
     * 添加待结算奖励
     * 
     * @param bonus 大于2为奖励，小于等于2为扣分
     */
    public static void adjustBonus(int bonus) {
        // Values of 2 or less, including zero and negatives, are subtracted after scaling, so 2
        // takes off 20 and -1 adds 10, while 3 adds 30.
        if (bonus <= 2) {
            // 扣分：每点扣10分
            pendingBonus -= bonus * 10;
        } else {
            // 奖励：每点加10分
            pendingBonus += bonus * 10;
        }
    }

    /**
     * 获取总奖励金额
     * 
     * @return 总奖励（不小于0）
     */
    public static int getTotalBonus() {
        // Pending points count even before advance folds them into totalBonus, and the sum is
        // floored at zero while totalBonus itself may stay negative.
        int currentBonus = totalBonus + pendingBonus;
        if (currentBonus < 0) {
            currentBonus = 0;
        }
        return currentBonus;
    }

    /**
     * 获取当前待结算奖励
     * 
     * @return 待结算奖励
     */
    public static int getPendingBonus() {
        return pendingBonus;
    }

    /**
     * 获取本回合基础分
     * 
     * @return 基础分
     */
    public static int getRoundScore() {
        // Same formula advance adds to score: round 3 gives 700, and score then holds 600 + 650 +
        // 700 = 1950.
        return 50 * (round - 1) + 600;
    }

    /**
     * 设置上次更新时间
     * 
     * @param time 时间戳
     */
    public static void setLastUpdate(long time) {
        lastUpdate = time;
    }

    /**
     * 获取上次更新时间
     * 
     * @return 时间戳
     */
    public static long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * 获取剩余时间基准
     * 
     * @return 剩余时间基准（秒）
     */
    public static long getDeadline() {
        return deadline;
    }

    /**
     * 获取剩余时间
     * 
     * @return 剩余时间（秒）
     */
    public static long getTimeLeft() {
        // Whole seconds since lastUpdate are subtracted, with integer division dropping the
        // remainder, so 1999 ms counts as 1; the result goes negative once time runs out.
        return deadline - (System.currentTimeMillis() - lastUpdate) / 1000L;
    }

    /**
     * 增加游戏时间，固定增加8秒
     * 
     * @param seconds 未使用
     */
    public static void addTime(long seconds) {
        // The argument has no effect; each call adds exactly 8.
        deadline += 8L;
    }

    /**
     * 根据回合数获取难度等级
     * 
     * @return 难度等级（3-6）
     */
    public static int getDifficulty() {
        // Round 0, before the first advance, reaches the final return like round 1 and gives 3;
        // rounds 2–5 give 4, 6–11 give 5, and 12 upward give 6.
        if (round > 0 && round < 2) {
            return 3;
        }
        if (round >= 2 && round < 6) {
            return 4;
        }
        if (round >= 6 && round < 12) {
            return 5;
        }
        if (round >= 12) {
            return 6;
        }
        return 3;
    }
}
