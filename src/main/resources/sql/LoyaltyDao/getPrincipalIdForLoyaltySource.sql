SELECT principal_id FROM loyalty_source WHERE loyalty_source_id = :loyaltySourceId
