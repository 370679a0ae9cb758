SELECT principal_id FROM terminal WHERE terminal_id = :terminalId
